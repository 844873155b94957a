/*
 * State machine that holds the selected agent. The agent list changes that selection through
 * updateSelectedAgent.
 */
package com.jalvifen.agent.agenttoagent

import com.jalvifen.agent.remote.RemoteAgentViewModel.Agent
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class AgentListSelectionManager(errorFactory: ErrorFactory, currentState: State<Agent>) :
    StateMachine<Agent>(errorFactory, currentState) {
    abstract fun updateSelectedAgent(agent: Agent)
}
