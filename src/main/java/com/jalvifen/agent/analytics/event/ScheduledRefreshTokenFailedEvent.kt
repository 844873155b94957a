/*
 * Analytics event for a failed scheduled refresh, carrying only the seconds elapsed since the last
 * refresh.
 */
package com.jalvifen.agent.analytics.event

internal data class ScheduledRefreshTokenFailedEvent(
    private val secondsSinceLastRefreshToken: Long,
) : AnalyticsEvent {

    override fun name() = "failed_schedule_refresh"

    override fun params(): Map<String, String> {
        return mapOf(
            "timeSinceLastRefreshToken" to secondsSinceLastRefreshToken.toString(),
        )
    }
}
