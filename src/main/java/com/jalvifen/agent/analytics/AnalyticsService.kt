/*
 * Contract for recording user, agent and account identifiers, screen resolution, events and the
 * current screen; JalvifenAnalyticsService implements it over Firebase Analytics.
 */
package com.jalvifen.agent.analytics

import com.jalvifen.agent.analytics.event.AnalyticsEvent

interface AnalyticsService {
    fun setup()
    fun setUserId(userId: String)
    fun setAgentId(agentId: String)
    fun setAccountId(accountId: String)
    fun setScreenResolution(resolution: String)
    fun logEvent(analyticsEvent: AnalyticsEvent)
    fun setCurrentScreen(screen: String)
}
