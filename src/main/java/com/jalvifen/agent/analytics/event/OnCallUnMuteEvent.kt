/*
 * Analytics event with no params, named oncall_unmute unless the constructor passes another name.
 */
package com.jalvifen.agent.analytics.event

data class OnCallUnMuteEvent(private val eventName: String = "oncall_unmute"): AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = emptyMap()
}
