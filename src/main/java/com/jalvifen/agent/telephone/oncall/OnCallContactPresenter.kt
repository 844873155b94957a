/*
 * Presents the on-call contact on the view, extending the pre-call presenter. The parent handles
 * each state update first, then the view is updated on the main dispatcher. Loaded and error
 * states show or hide the select and create controls, based on the kind of contact and the
 * transfer flags, and refresh the integration list.
 */
package com.jalvifen.agent.telephone.oncall

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.ContactError
import com.jalvifen.agent.contact.ContactIntegrationListViewModel
import com.jalvifen.agent.contact.Integration
import com.jalvifen.agent.contact.MultipleContact
import com.jalvifen.agent.contact.SingleContact
import com.jalvifen.agent.contact.UnknownContact
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.telephone.precall.PreCallContactPresenter

internal class OnCallContactPresenter(
    private val view: OnCallContactView,
    private val mainDispatcher: Dispatcher,
    multipleContactsText: String
) : PreCallContactPresenter(view, multipleContactsText, mainDispatcher) {

    /**
     * Both LOADED and ERROR need a non-null value, or the !! throws; other states leave the view
     * unchanged.
     */
    override fun onStateUpdate(state: State<OnCallContact>) {
        super.onStateUpdate(state)
        mainDispatcher.dispatch {
            when (state.name) {
                State.Name.LOADED -> showContact(state.value!!)
                State.Name.ERROR -> {
                    // A selection error is reported first, and the contact is still redrawn.
                    if (state.error is ContactError && state.error.isSelection) {
                        view.showContactSelectionError()
                    }
                    showContact(state.value!!)
                }
                else -> {
                    //Do nothing
                }
            }
        }
    }

    fun showContact(onCallContact: OnCallContact): Unit = with(onCallContact.contact) {
        when (this) {
            is SingleContact -> arrangeViewForSingleContact(onCallContact, this)
            is MultipleContact -> arrangeViewForMultipleContact(onCallContact, this)
            is UnknownContact -> {
                // Unknown contacts hide both controls and leave the integration list as it was.
                view.hideCreateContact()
                view.hideSelectContact()
            }
        }
    }

    /**
     * Selection is hidden only during a warm transfer; for example, isTransferOnGoing true with
     * isBlindTransfer true still shows selection. Create is always hidden.
     */
    private fun arrangeViewForMultipleContact(onCallContact: OnCallContact, multipleContact: MultipleContact) {
        if (!onCallContact.isBlindTransfer && onCallContact.isTransferOnGoing) {
            view.hideCreateContact()
            view.hideSelectContact()
            // if we are in transition and is not blind transfer don't allow to select a contact
        } else {
            view.hideCreateContact()
            view.showSelectContact(multipleContact.name.full)
        }
        val selectedContact = multipleContact.selectedContact
        // Integrations come from the selected contact, or null when none is selected.
        showIntegrations(selectedContact?.integrations)
    }

    private fun arrangeViewForSingleContact(onCallContact: OnCallContact, singleContact: Contact) {
        // This is checked first, so a transfer of either kind hides both controls even for an
        // empty contact. Otherwise an empty contact offers creation instead of selection.
        if (onCallContact.isTransferOnGoing) {
            view.hideSelectContact()
            view.hideCreateContact()
        } else if (singleContact.empty) {
            view.showCreateContact()
            view.hideSelectContact()
        } else {
            view.hideCreateContact()
            view.showSelectContact(singleContact.name.full)
        }
        showIntegrations(singleContact.integrations)
    }

    private fun showIntegrations(integrations: List<Integration>?) {
        view.showIntegrations(ContactIntegrationListViewModel(integrations))
    }
}
