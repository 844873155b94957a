/*
 * Describes a successful token refresh as an analytics event with two string parameters.
 */
package com.jalvifen.agent.analytics.event

internal data class RefreshTokenSuccessEvent(
    private val secondsSinceLastRefreshToken: Long,
    private val receivedNewRefreshToken: Boolean,
) : AnalyticsEvent {

    override fun name() = "refresh_token_success"

    override fun params(): Map<String, String> {
        // Seconds are reported under the key timeSinceLastRefreshToken, as decimal text.
        return mapOf(
            "timeSinceLastRefreshToken" to secondsSinceLastRefreshToken.toString(),
            "receivedNewRefreshToken" to receivedNewRefreshToken.toString(),
        )
    }
}
