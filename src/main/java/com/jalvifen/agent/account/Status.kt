package com.jalvifen.agent.account

/**
 * One of the statuses an agent can be in. Only manual statuses can be picked by the agent.
 */
data class Status(
    val id: String,
    val description: String,
    val type: Type,
    val color: String,
    val autoSelect: Boolean,
    val manual: Boolean = false
) {
    enum class Type {
        AVAILABLE, AWAY, BUSY, AFTER_CALL_WORK, OFFLINE, UNKNOWN
    }
}
