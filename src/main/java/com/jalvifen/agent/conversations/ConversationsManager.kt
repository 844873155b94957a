/*
 * State machine over Conversations status, built from an error factory and a starting state, with
 * setup supplied by subclasses.
 */
package com.jalvifen.agent.conversations

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class ConversationsManager(errorFactory: ErrorFactory, currentState: State<Conversations>) : StateMachine<Conversations>(errorFactory, currentState) {

    abstract fun setup()

}
