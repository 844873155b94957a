/*
 * Analytics event named send_interaction_to_queue by default, with no parameters.
 */
package com.jalvifen.agent.analytics.event

data class SendInteractionToQueueEvent(private val eventName: String = "send_interaction_to_queue") : AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = emptyMap()
}
