/*
 * An analytics event named click_feedback unless another name is passed, with no parameters.
 */
package com.jalvifen.agent.analytics.event

data class FeedbackEvent(
    private val screenName: String = "click_feedback"
) : AnalyticsEvent {
    override fun name(): String = screenName

    override fun params(): Map<String, String> = mapOf()
}
