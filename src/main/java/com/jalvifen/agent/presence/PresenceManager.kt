/*
 * State machine over PresenceStatus; subclasses implement setup and updateStatus, with the error
 * factory and initial state handed to StateMachine.
 */
package com.jalvifen.agent.presence

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class PresenceManager(
    errorFactory: ErrorFactory,
    currentState: State<PresenceStatus>
) : StateMachine<PresenceStatus>(errorFactory, currentState) {
    abstract fun setup()

    abstract fun updateStatus(statusId: String)
}
