/*
 * Analytics event with no params, named oncall_unhold unless the constructor passes another name.
 */
package com.jalvifen.agent.analytics.event

data class OnCallUnHoldEvent(private val eventName: String = "oncall_unhold"): AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = emptyMap()
}
