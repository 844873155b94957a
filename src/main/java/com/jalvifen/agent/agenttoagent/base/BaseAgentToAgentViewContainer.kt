/*
 * Collaborators that a host must expose so BaseAgentToAgentCallFragment can attach; any context
 * without them is rejected in onAttach.
 */
package com.jalvifen.agent.agenttoagent.base

import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.oncall.OnCallAgentManager

interface BaseAgentToAgentViewContainer {
    val telephoneManager: TelephoneManager
    val navigator: Navigator
    val mainDispatcher: Dispatcher
    val onCallAgentManager: OnCallAgentManager
}
