/*
 * Analytics event with no params, named oncall_stop_recording unless the constructor passes
 * another name.
 */
package com.jalvifen.agent.analytics.event

data class OnCallStopRecordingEvent(private val eventName: String = "oncall_stop_recording"): AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = emptyMap()
}
