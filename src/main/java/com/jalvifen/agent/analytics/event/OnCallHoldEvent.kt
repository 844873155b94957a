/*
 * Analytics event with no params, named oncall_hold unless the constructor passes another name.
 */
package com.jalvifen.agent.analytics.event

data class OnCallHoldEvent(private val eventName: String = "oncall_hold"): AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = emptyMap()
}
