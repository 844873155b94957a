/*
 * Records a selection by moving the state machine to its loaded state with the agent. It starts
 * from IDLE unless another state is passed in.
 */
package com.jalvifen.agent.agenttoagent

import com.jalvifen.agent.remote.RemoteAgentViewModel.Agent
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State

class JalvifenAgentListSelectionManager(
    errorFactory: ErrorFactory,
    currentState: State<Agent> = State(State.Name.IDLE)
) :
    AgentListSelectionManager(errorFactory, currentState) {
    override fun updateSelectedAgent(agent: Agent) {
        moveToLoaded(agent)
    }
}
