/*
 * Resolves an agent's displayed Status from an MQTT presence message, using its status id,
 * optional description and interactions. Only the first interaction counts: its channel name picks
 * an occupancy status, and its id can name a custom busy status.
 */
package com.jalvifen.agent.presence

import com.jalvifen.agent.account.Status

/**
 * Agent presence as received via MQTT.
 * Besides the status, it carries the agent's interactions,
 * which may be occupying that agent.
 */
data class MQTTPresence(
    override val statusId: String = "unknown",
    val statusDescription: String = "",
    val interactions: List<Interaction> = emptyList()
) : Presence() {
    val interactionCost = 100
    val interactionId = if (interactions.isNotEmpty()) interactions[0].id else ""
    val interactionChannelName = if (interactions.isNotEmpty()) interactions[0].channelName else ""
    val hasOccupancy = interactions.isNotEmpty()

    /**
     * Branch order matters: "unknown" wins over everything, and any interaction overrides away,
     * hidden or offline; for example statusId "away" with a first interaction on channel "voice"
     * yields the "busy" status.
     */
    override fun currentStatus(statuses: List<Status>): Status {
        return when {
            statusId == "unknown" -> getStatus(statuses, statusId)
            hasOccupancy -> {
                when (interactionChannelName) {
                    "voice" -> getStatus(statuses, "busy")
                    "after_call_work" -> getStatus(statuses, "after_call_work")
                    "custom_busy" -> getCustomBusyStatus(statuses)
                    else -> getStatus(statuses, "offline")
                }
            }
            statusId == "away" && statusDescription.isNotEmpty() -> {
                getStatusByDescription(statuses, statusDescription)
            }
            statusId == "away" -> getStatus(statuses, "away")
            statusId == "hidden" || statusId == "offline" -> getStatus(statuses, "offline")
            else -> getStatus(statuses, "available")
        }
    }

    private fun getStatusByDescription(statuses: List<Status>, description: String): Status {
        // The list must hold a status with this description, or !! throws.
        return statuses.find { it.description == description }!!
    }

    private fun getCustomBusyStatus(statuses: List<Status>): Status {
        // interactionId is tried as a status id first, then as a description when that lookup
        // returns the unknown fallback.
        val status = getStatus(statuses, interactionId)
        return if (status.id == "unknown") {
            getStatusByDescription(statuses, interactionId)
        } else {
            status
        }
    }

    data class Interaction(val id: String, val channelName: String, val cost: Int)
}
