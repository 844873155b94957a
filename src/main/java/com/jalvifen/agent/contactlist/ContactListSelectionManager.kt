/*
 * State machine holding a single contact row as its state, with updateSelectedContact as the one
 * operation subclasses must provide.
 */
package com.jalvifen.agent.contactlist

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class ContactListSelectionManager(errorFactory: ErrorFactory, currentState: State<ContactListViewModel.Contact>) :
    StateMachine<ContactListViewModel.Contact>(errorFactory, currentState) {

    abstract fun updateSelectedContact(contact: ContactListViewModel.Contact)
}
