/*
 * Groups six read-only dependencies (authorization, feature flag, agent and session managers, a
 * navigator and a main Dispatcher) for one implementer to supply together.
 */
package com.jalvifen.agent.authorization

import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.featureflag.FeatureFlagManager
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.session.SessionManager
import com.jalvifen.agent.state.Dispatcher

interface AuthorizationNavigatorContainer {
    val authorizationManager: AuthorizationManager
    val featureFlagManager: FeatureFlagManager
    val agentManager: AgentManager
    val navigator: Navigator
    val sessionManager: SessionManager
    val mainDispatcher: Dispatcher
}
