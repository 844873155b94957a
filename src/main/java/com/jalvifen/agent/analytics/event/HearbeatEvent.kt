/*
 * The heartbeat_sent event carries time_since_last_heartbeat, the elapsed value as a decimal
 * string.
 */
package com.jalvifen.agent.analytics.event

data class HearbeatEvent(private val timeElapsed: Long) : AnalyticsEvent {

    override fun params(): Map<String, String> =
        mapOf("time_since_last_heartbeat" to this.timeElapsed.toString())

    override fun name(): String = "heartbeat_sent"
}
