/*
 * Base state machine whose value is an OnCallContact. Subclasses implement setup and loading,
 * creating a contact by name, and pre-selecting or selecting one by id.
 */
package com.jalvifen.agent.telephone.oncall

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class OnCallContactManager(errorFactory: ErrorFactory, currentState: State<OnCallContact>) :
    StateMachine<OnCallContact>(errorFactory, currentState) {


    abstract fun setup()

    abstract fun loadContact()

    abstract fun createContact(name: String)

    abstract fun preSelectContact(id: String)

    abstract fun selectContact(id: String)

}
