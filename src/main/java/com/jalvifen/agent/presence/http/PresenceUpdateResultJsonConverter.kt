package com.jalvifen.agent.presence.http

import com.jalvifen.agent.state.ServiceException

/**
 * Application specific JSON converter used in presence services to parse an update status result.
 */
internal interface PresenceUpdateResultJsonConverter {

    /**
     * Parses a [UpdateStatusResult] from a JSON string.
     *
     * @param json update status response string
     * @return [UpdateStatusResult] parsed from [json]
     * @throws ServiceException if the JSON is invalid or does not contain the required fields
     */
    @Throws(ServiceException::class)
    fun parseUpdateStatusResult(json: String): UpdateStatusResult
}
