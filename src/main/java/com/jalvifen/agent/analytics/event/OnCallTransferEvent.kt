/*
 * Analytics event with no params, named oncall_transfer unless the constructor passes another
 * name.
 */
package com.jalvifen.agent.analytics.event

data class OnCallTransferEvent(private val eventName: String = "oncall_transfer"): AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = emptyMap()
}
