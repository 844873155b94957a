/*
 * Tracks one selected contact as state: it starts IDLE with no value, and updateSelectedContact
 * moves it to LOADED carrying the given contact.
 */
package com.jalvifen.agent.contactlist

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name

class JalvifenContactListSelectionManager(errorFactory: ErrorFactory,
                                          currentState: State<ContactListViewModel.Contact> = State(Name.IDLE))
    : ContactListSelectionManager(errorFactory, currentState) {

    override fun updateSelectedContact(id: ContactListViewModel.Contact) {
        moveToLoaded(id)
    }
}
