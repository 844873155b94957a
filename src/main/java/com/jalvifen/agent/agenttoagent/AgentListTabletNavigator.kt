/*
 * Opens the detail pane for an agent in the tablet layout.
 */
package com.jalvifen.agent.agenttoagent

import com.jalvifen.agent.remote.RemoteAgentViewModel.Agent

interface AgentListTabletNavigator {
    fun navigateToAgentInfoView(agent: Agent)
}
