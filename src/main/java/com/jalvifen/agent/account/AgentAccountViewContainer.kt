/*
 * Gives the account screen its dependencies from the host: the navigator, the main dispatcher, the
 * agent, presence and session managers, analytics, and the version name.
 */
package com.jalvifen.agent.account

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.presence.PresenceManager
import com.jalvifen.agent.session.SessionManager
import com.jalvifen.agent.state.Dispatcher

interface AgentAccountViewContainer {
    val versionName: String
    val navigator: Navigator
    val mainDispatcher: Dispatcher
    val agentManager: AgentManager
    val presenceManager: PresenceManager
    val sessionManager: SessionManager
    val analyticsService: AnalyticsService
}
