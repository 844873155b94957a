/*
 * Sends an agent's status change and yields the subscription for that agent's presence updates.
 */
package com.jalvifen.agent.presence

import com.jalvifen.agent.presence.http.UpdateStatusResult

interface PresenceService {
    fun updatePresence(agentId: String, statusId: String): UpdateStatusResult
    fun getPresenceSubscription(agentId: String): PresenceSubscription
}
