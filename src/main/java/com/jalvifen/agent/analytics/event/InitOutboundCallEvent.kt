/*
 * Analytics event init_outbound_call; params carry the phone number under the key number.
 */
package com.jalvifen.agent.analytics.event

data class InitOutboundCallEvent(private val phoneNumber: String): AnalyticsEvent {

    override fun name(): String = "init_outbound_call"

    override fun params(): Map<String, String> = mapOf("number" to phoneNumber)
}
