/*
 * Dependencies a remote-agent screen needs to build and run its presenter: the agent, transfer and
 * telephone managers, a navigator and a main dispatcher. It also exposes device configuration and
 * agent-list selection. The interface only exposes these instances and holds no logic.
 */
package com.jalvifen.agent.remote

import com.jalvifen.agent.agenttoagent.AgentListSelectionManager
import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.transfer.TransferManager

interface RemoteAgentViewContainer {
    val mainDispatcher: Dispatcher
    val deviceConfigurationProvider: DeviceConfigurationProvider
    val navigator: Navigator
    val remoteAgentManager: RemoteAgentManager
    val transferManager: TransferManager
    val telephoneManager: TelephoneManager
    val agentListSelectionManager: AgentListSelectionManager
}
