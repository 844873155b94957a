/*
 * Analytics event named end_interaction by default, with no parameters.
 */
package com.jalvifen.agent.analytics.event

data class EndInteractionEvent(private val eventName: String = "end_interaction") : AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = emptyMap()
}
