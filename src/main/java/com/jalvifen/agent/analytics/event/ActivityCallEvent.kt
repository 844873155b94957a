/*
 * An analytics event named click_activity unless another name is passed, with no parameters.
 */
package com.jalvifen.agent.analytics.event

data class ActivityCallEvent(
    private val screenName: String = "click_activity"
) : AnalyticsEvent {
    override fun name(): String = screenName

    override fun params(): Map<String, String> = mapOf()
}
