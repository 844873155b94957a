/*
 * The call_finished event carries the duration as a decimal string; for example, 42 becomes "42".
 */
package com.jalvifen.agent.analytics.event

data class FinishedCallEvent(private val duration: Long) : AnalyticsEvent {

    override fun params(): Map<String, String> =
        mapOf("duration" to this.duration.toString())

    override fun name(): String = "call_finished"
}
