package com.jalvifen.agent.analytics.event

/**
 * hasNotes has no default, so it needs a named argument when eventName is left at its default.
 */
data class AfterCallSubmitEvent(
    private val eventName: String = "aftercall_submit",
    private val hasNotes: String
) : AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = mapOf("has_notes" to hasNotes)
}
