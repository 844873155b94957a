/*
 * Abstract state machine over a ContactList state that leaves search and clearing of results to
 * subclasses.
 */
package com.jalvifen.agent.conversations

import com.jalvifen.agent.contactlist.ContactList
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class SMSContactSearchManager(errorFactory: ErrorFactory, initialState: State<ContactList>) :
    StateMachine<ContactList>(errorFactory, initialState) {

    /**
     * Takes one string that may hold either a name or a phone number.
     */
    abstract fun searchContact(nameOrPhone: String)

    abstract fun clearSearchResults()
}
