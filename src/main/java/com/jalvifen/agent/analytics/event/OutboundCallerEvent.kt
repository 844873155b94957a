package com.jalvifen.agent.analytics.event

data class OutboundCallerEvent(private val outboundCallerName: String): AnalyticsEvent {

    override fun name(): String = "click_outbound_caller_id"

    /**
     * The name is still reported even though equals ignores it.
     */
    override fun params(): Map<String, String> = mapOf("outbound_caller_name" to outboundCallerName)

    // Equality is by class only; the caller name is not compared
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return true
    }

    /**
     * Matches equals: every instance has the same hash, whatever its name.
     */
    override fun hashCode(): Int = javaClass.hashCode()
}
