/*
 * Analytics event with no params, named oncall_start_recording unless the constructor passes
 * another name.
 */
package com.jalvifen.agent.analytics.event

data class OnCallStartRecordingEvent(private val eventName: String = "oncall_start_recording"): AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = emptyMap()
}
