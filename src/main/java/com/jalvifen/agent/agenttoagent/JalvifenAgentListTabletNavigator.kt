/*
 * Shows an agent's details by replacing the detailContainer pane with a new AgentInfoFragment for
 * that agent. Each call builds a fresh fragment and commits asynchronously.
 */
package com.jalvifen.agent.agenttoagent

import androidx.fragment.app.FragmentManager
import com.jalvifen.agent.R
import com.jalvifen.agent.agenttoagent.info.AgentInfoFragment
import com.jalvifen.agent.remote.RemoteAgentViewModel.Agent

class JalvifenAgentListTabletNavigator(private val fragmentManager: FragmentManager) :
    AgentListTabletNavigator {

    override fun navigateToAgentInfoView(agent: Agent) {
        fragmentManager.beginTransaction()
            .replace(R.id.detailContainer, AgentInfoFragment.withAgent(agent))
            .commit()
    }
}
