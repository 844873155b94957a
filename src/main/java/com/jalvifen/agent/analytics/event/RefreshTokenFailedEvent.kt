/*
 * Analytics event failed_refresh_token; it reports the elapsed seconds as a decimal string under
 * timeSinceLastRefreshToken, so 90L becomes "90".
 */
package com.jalvifen.agent.analytics.event

data class RefreshTokenFailedEvent(private val secondsSinceLastRefreshToken: Long): AnalyticsEvent {
    override fun name(): String = "failed_refresh_token"

    override fun params(): Map<String, String> = mapOf("timeSinceLastRefreshToken" to secondsSinceLastRefreshToken.toString())
}
