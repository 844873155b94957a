/*
 * Drives the full create-contact screen from contact state updates and user actions. Each state is
 * handled inside mainDispatcher.dispatch. IDLE reveals every field section, LOADING hides the
 * keyboard and shows progress, LOADED shows success and goes back only for a FullContact, and
 * ERROR shows an error. submit checks for a name before handing the contact to contactManager. The
 * back path leaves at once for an empty contact and otherwise asks the view for a discard dialog.
 */
package com.jalvifen.agent.contact.create.detailedcontact

import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.ContactData
import com.jalvifen.agent.contact.ContactManager
import com.jalvifen.agent.contactlist.FullContact
import com.jalvifen.agent.country.Country
import com.jalvifen.agent.country.SelectCountryCallback
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

class CreateFullContactPresenter(
    @get:VisibleForTesting internal val view: CreateFullContactView,
    private val contactManager: ContactManager,
    private val navigator: Navigator,
    private val mainDispatcher: Dispatcher
) : StateListener<Contact> {

    override fun onStateUpdate(state: State<Contact>) {
        mainDispatcher.dispatch {
            when (state.name) {
                State.Name.IDLE -> {
                    showInitialFields()
                }
                State.Name.LOADING -> {
                    view.hideKeyboard()
                    view.showLoading()
                }
                State.Name.LOADED -> {
                    view.hideLoading()

                    // A loaded value that is not a FullContact only ends the loading state, with
                    // no success message and no navigation.
                    if (state.value !is FullContact) return@dispatch

                    view.showSuccess()
                    navigateToContactList()
                }
                State.Name.ERROR -> {
                    view.hideLoading()
                    view.showError()
                }
            }
        }
    }

    @VisibleForTesting
    internal fun showInitialFields() {
        view.hideEmptyNameError()
        view.showPhoneView()
        view.showEmailView()
        view.showTagsView()
        view.showTitleView()
        view.showCompanyView()
        view.showIndustryView()
        view.showWebsiteView()
        view.showAddressView()
    }

    fun submit(contact: Contact) {
        // A contact without a name is never passed to contactManager; the view shows the name
        // error.
        if (contact.name.empty) {
            view.showEmptyNameError()
            return
        }
        contactManager.createNewContact(contact)
    }

    /**
     * Builds a new DetailedContactViewModel on every call, so nothing carries over between parses.
     */
    fun parseToFullContact(contactTypes: List<ContactData>) =
        DetailedContactViewModel().parseToFullContact(contactTypes)

    fun showDiscardChangesOrNavigateBack(contact: Contact) {
        contact.run {
            // Lists must be empty and text fields blank, so a title of only spaces still counts as
            // unchanged and leaves without a dialog.
            if (name.empty && phones.isEmpty() && emails.isEmpty() && tags.isEmpty() &&
                title.isBlank() &&
                company.isBlank() &&
                industry.isBlank() &&
                address.isBlank() &&
                websites.isEmpty()) {
                navigateToContactList()
            } else {
                view.showDialog()
            }
        }
    }

    fun dismissDialog() {
        view.dismissDialog()
    }

    fun discardChanges() {
        // Leaves without checking the contact again, as the dialog has already asked.
        navigateToContactList()
    }

    @VisibleForTesting
    internal fun navigateToContactList() {
        navigator.navigateBack()
    }

    /**
     * T must be both a Fragment and a SelectCountryCallback, so the countries list can report the
     * choice back to it.
     */
    fun <T : Fragment> navigateToCountriesList(countryCallback: T)
            where T : SelectCountryCallback {
        navigator.navigateToCountriesListViewFromCreateContact(countryCallback)
    }

    fun updateCountryButton(country: Country) {
        view.updateCountry(country)
    }

    fun hideKeyboard() {
        view.hideKeyboard()
    }
}
