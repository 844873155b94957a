/*
 * Analytics event with no params, named oncall_dialpad unless the constructor passes another name.
 */
package com.jalvifen.agent.analytics.event

data class OnCallDialpadEvent(private val eventName: String = "oncall_dialpad"): AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = emptyMap()
}
