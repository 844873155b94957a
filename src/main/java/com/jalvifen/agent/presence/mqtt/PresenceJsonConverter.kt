package com.jalvifen.agent.presence.mqtt

import com.jalvifen.agent.presence.Presence
import com.jalvifen.agent.state.ServiceException

/**
 * Application specific JSON converter used in presence service for MQTT.
 *
 * @see [Presence]
 * @see [MQTTPresence]
 */
internal interface PresenceJsonConverter {

    /**
     * Parses a [Presence] from a JSON string.
     *
     * @param json presence string
     * @return a presence parsed from [json]
     * @throws ServiceException if the JSON is invalid or does not contain the required fields
     */
    @Throws(ServiceException::class)
    fun parsePresence(json: String): Presence
}
