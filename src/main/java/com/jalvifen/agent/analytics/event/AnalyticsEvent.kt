/*
 * An analytics event: a name plus string parameters, which logEvent copies into a bundle.
 */
package com.jalvifen.agent.analytics.event

interface AnalyticsEvent {
    fun name(): String
    fun params(): Map<String, String>
}
