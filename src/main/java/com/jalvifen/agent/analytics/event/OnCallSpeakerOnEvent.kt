/*
 * Analytics event with no params, named oncall_speaker_on unless the constructor passes another
 * name.
 */
package com.jalvifen.agent.analytics.event

data class OnCallSpeakerOnEvent(private val eventName: String = "oncall_speaker_on"): AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = emptyMap()
}
