/*
 * The two lists grow in call order and are never cleared, so tests read their last element for the
 * most recent call. Every other analytics call does nothing.
 */
package com.jalvifen.agent.analytics

import com.jalvifen.agent.analytics.event.AnalyticsEvent

/**
 * Test fake: keeps the events and account ids it is given.
 */
class RecordingAnalyticsService : AnalyticsService {
    val events = mutableListOf<AnalyticsEvent>()
    val accountIds = mutableListOf<String>()

    override fun setup() {}
    override fun setUserId(userId: String) {}
    override fun setAgentId(agentId: String) {}
    override fun setAccountId(accountId: String) { accountIds.add(accountId) }
    override fun setScreenResolution(resolution: String) {}
    override fun logEvent(analyticsEvent: AnalyticsEvent) { events.add(analyticsEvent) }
    override fun setCurrentScreen(screen: String) {}
}
