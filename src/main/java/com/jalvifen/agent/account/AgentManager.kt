/*
 * Holds the Agent as state machine state; subclasses define setup and how the agent is loaded.
 */
package com.jalvifen.agent.account

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class AgentManager(errorFactory: ErrorFactory, currentState: State<Agent>) :
    StateMachine<Agent>(errorFactory, currentState) {

    abstract fun setup()

    abstract fun loadAgent()
}
