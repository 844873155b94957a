/*
 * Analytics event named new_outbound_interaction by default, with no parameters.
 */
package com.jalvifen.agent.analytics.event

data class NewOutboundInteractionEvent(private val eventName: String = "new_outbound_interaction") : AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = emptyMap()
}
