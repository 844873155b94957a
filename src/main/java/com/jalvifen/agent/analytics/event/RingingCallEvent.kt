/*
 * Analytics event named call_ringing by default, with no parameters.
 */
package com.jalvifen.agent.analytics.event

data class RingingCallEvent(private val eventName: String = "call_ringing") : AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = emptyMap()
}
