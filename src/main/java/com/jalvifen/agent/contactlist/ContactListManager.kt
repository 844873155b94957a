/*
 * Declares the state machine contract over a ContactList: subclasses expose the current state, set
 * up, fetch the list and load more contacts.
 */
package com.jalvifen.agent.contactlist

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class ContactListManager(errorFactory: ErrorFactory, initialState: State<ContactList>) :
    StateMachine<ContactList>(errorFactory, initialState) {
    abstract fun getState(): State<ContactList>
    abstract fun setup()
    abstract fun getContactsList()
    abstract fun loadMoreContacts()
}
