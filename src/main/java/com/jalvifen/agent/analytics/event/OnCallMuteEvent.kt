/*
 * Analytics event with no params, named oncall_mute unless the constructor passes another name.
 */
package com.jalvifen.agent.analytics.event

data class OnCallMuteEvent(private val eventName: String = "oncall_mute"): AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = emptyMap()
}
