/*
 * Analytics event named call_accepted by default, with no parameters.
 */
package com.jalvifen.agent.analytics.event

data class AcceptedCallEvent(private val eventName: String = "call_accepted") : AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = emptyMap()
}
