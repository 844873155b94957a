/*
 * Analytics event named call_rejected by default, with no parameters.
 */
package com.jalvifen.agent.analytics.event

data class RejectedCallEvent(private val eventName: String = "call_rejected") : AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = emptyMap()
}
