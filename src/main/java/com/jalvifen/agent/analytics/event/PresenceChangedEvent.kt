package com.jalvifen.agent.analytics.event

/**
 * Sent on each real-time presence update, with the status ids before and after it.
 */
data class PresenceChangedEvent(
    private val previousStatusId: String,
    private val newStatusId: String
) : AnalyticsEvent {
    override fun name(): String = "presence_changed"

    override fun params(): Map<String, String> =
        mapOf("previous_status" to previousStatusId, "new_status" to newStatusId)
}
