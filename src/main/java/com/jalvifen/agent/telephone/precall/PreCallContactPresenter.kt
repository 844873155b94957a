/*
 * Turns on-call contact state updates into view calls for the pre-call contact screen. Each update
 * is posted through the main dispatcher. LOADED and ERROR states both render the contact, and any
 * other state is ignored. Rendering first refills the details container. Then, unless an attended
 * transfer is under way, it sets the toolbar by contact kind: empty single contacts and unselected
 * multiple contacts show the avatar and the number, while selected contacts show initials and the
 * full name.
 */
package com.jalvifen.agent.telephone.precall

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.MultipleContact
import com.jalvifen.agent.contact.SingleContact
import com.jalvifen.agent.contact.UnknownContact
import com.jalvifen.agent.country.drawable.DrawableFlag
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.ContactView
import com.jalvifen.agent.telephone.oncall.OnCallContact

open class PreCallContactPresenter(
        private val view: ContactView,
        private val multipleContactsText: String,
        private val mainDispatcher: Dispatcher
) : StateListener<OnCallContact> {

    override fun onStateUpdate(state: State<OnCallContact>) {
        // All view changes run through mainDispatcher rather than on the thread that delivered the
        // update.
        mainDispatcher.dispatch {
            if (state.name == State.Name.LOADED) {
                // Requires a non-null value in this state, since a null value throws inside the
                // dispatched block.
                showContact(state.value!!)
            } else if (state.name == State.Name.ERROR) {
                showContact(state.value!!)
            }
        }
    }

    private fun showContact(onCallContact: OnCallContact) {
        val contact = onCallContact.contact
        // An UnknownContact only hides the phone number and gets no details or toolbar changes.
        when (contact) {
            is UnknownContact -> {
                view.hidePhoneNumber()
            }
            is SingleContact -> {
                arrangeContactDetails(contact)
                // While a non-blind transfer is ongoing, the details are refreshed but the toolbar
                // is left as it was.
                if (!onCallContact.isBlindTransfer && onCallContact.isTransferOnGoing) {
                    return
                }
                if (contact.empty) {
                    arrangeToolbarForEmptyContact(contact)
                } else {
                    arrangeToolbarForSelectedContact(contact)
                }
            }
            is MultipleContact -> {
                arrangeContactDetails(contact)
                if (!onCallContact.isBlindTransfer && onCallContact.isTransferOnGoing) {
                    return
                }
                if (contact.selected) {
                    arrangeToolbarForSelectedContact(contact)
                } else {
                    arrangeToolbarForUnselectedContact(contact)
                }
            }
        }
    }

    private fun arrangeContactDetails(contact: Contact) {
        // Clearing first keeps repeated updates from stacking duplicate fields.
        view.clearDetailsContainer()

        // A flag that is not a DrawableFlag, or a missing country, passes a null resource.
        val countryFlag = contact.country?.flag as? DrawableFlag
        view.showPhoneNumber(contact.phoneNumber, countryFlag?.drawableResource)

        if (contact.title.isNotEmpty()) {
            view.showTitleField(contact.title)
        }

        // The flag is true only for the last entry. For example, with 3 emails only index 2 gets
        // true, and an empty list adds nothing.
        contact.emails.forEachIndexed { index, email ->
            view.showEmailField(email, index == contact.emails.size - 1)
        }

        // A whitespace-only company is skipped here, while title, industry and address are skipped
        // only when empty.
        if (contact.company.isNotBlank()) {
            view.showCompanyField(contact.company.trim())
        }

        if (contact.industry.isNotEmpty()) {
            view.showIndustryField(contact.industry)
        }

        contact.websites.forEachIndexed { index, website ->
            view.showWebsiteField(website, index == contact.websites.size - 1)
        }

        if (contact.address.isNotEmpty()) {
            view.showAddressField(contact.address)
        }
    }

    private fun arrangeToolbarForEmptyContact(contact: Contact) {
        view.showAvatar()
        view.hideInitials()
        view.showToolbarTitle(contact.phoneNumber)
        view.hideToolbarSubtitle()
    }

    private fun arrangeToolbarForUnselectedContact(contact: Contact) {
        view.showAvatar()
        view.hideInitials()
        view.showToolbarTitle(contact.phoneNumber)
        // Shown for a multiple contact with no selection, so the subtitle is the fixed
        // multipleContactsText.
        view.showToolbarSubtitle(multipleContactsText)
    }

    private fun arrangeToolbarForSelectedContact(contact: Contact) {
        view.hideAvatar()
        view.showInitials(contact.name.initials)
        view.showToolbarTitle(contact.name.full)
        view.showToolbarSubtitle(contact.phoneNumber)
    }
}
