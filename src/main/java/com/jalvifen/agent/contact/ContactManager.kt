/*
 * Base for contact state machines. Subclasses supply create, edit and delete, while the error
 * factory and starting state go to StateMachine.
 */
package com.jalvifen.agent.contact

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class ContactManager(errorFactory: ErrorFactory, currentState: State<Contact>) : StateMachine<Contact>(errorFactory, currentState) {

    abstract fun createNewContact(contact: Contact)
    abstract fun editContact(contact: Contact)
    abstract fun deleteContact(id: String)
}
