/*
 * Analytics event for a successful scheduled refresh, with the same parameters as
 * RefreshTokenSuccessEvent but a different event name.
 */
package com.jalvifen.agent.analytics.event

internal data class ScheduledRefreshTokenSuccessEvent(
    private val secondsSinceLastRefreshToken: Long,
    private val receivedNewRefreshToken: Boolean,
) : AnalyticsEvent {

    override fun name() = "scheduled_refresh_success"

    override fun params(): Map<String, String> {
        // The Boolean becomes the text true or false.
        return mapOf(
            "timeSinceLastRefreshToken" to secondsSinceLastRefreshToken.toString(),
            "receivedNewRefreshToken" to receivedNewRefreshToken.toString(),
        )
    }
}
