/*
 * Gathers the dependencies the search screen needs in one place: the managers handed to the
 * presenter, a dispatcher for posting work, device configuration, agent selection and navigation.
 * An implementation supplies each one as a read-only property.
 */
package com.jalvifen.agent.agenttoagent.search

import com.jalvifen.agent.agenttoagent.AgentListSelectionManager
import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.remote.RemoteAgentManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.TelephoneManager

interface AgentSearchListViewContainer {

    val agentListSelectionManager: AgentListSelectionManager
    val mainDispatcher: Dispatcher
    val deviceConfigurationProvider: DeviceConfigurationProvider
    val remoteAgentRecentSearchManager: RemoteAgentRecentSearchManager
    val remoteAgentManager: RemoteAgentManager
    val telephoneManager: TelephoneManager
    val navigator: Navigator

}
