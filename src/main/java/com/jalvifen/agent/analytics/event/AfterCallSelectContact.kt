/*
 * An analytics event named aftercall_select_contact unless another name is passed, with no
 * parameters.
 */
package com.jalvifen.agent.analytics.event

data class AfterCallSelectContact(
    private val eventName: String = "aftercall_select_contact"
) : AnalyticsEvent {
    override fun name(): String = eventName

    override fun params(): Map<String, String> = mapOf()
}
