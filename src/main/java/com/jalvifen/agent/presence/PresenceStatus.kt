/*
 * Snapshot of an agent's statuses and presence; currentStatus is resolved from both once, on first
 * access.
 */
package com.jalvifen.agent.presence

import com.jalvifen.agent.account.Status

data class PresenceStatus(
    val agentId: String = "",
    val statuses: List<Status> = emptyList(),
    val presence: Presence = UnknownPresence()
) {
    val currentStatus: Status by lazy { presence.currentStatus(statuses) }
}
