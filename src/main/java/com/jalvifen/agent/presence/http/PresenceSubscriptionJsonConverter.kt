package com.jalvifen.agent.presence.http

import com.jalvifen.agent.presence.PresenceSubscription
import com.jalvifen.agent.state.ServiceException

/**
 * Application specific JSON converter used in presence services to parse subscription data.
 */
internal interface PresenceSubscriptionJsonConverter {

    /**
     * Parses a [PresenceSubscription] from a JSON string.
     *
     * @param json presence subscription string
     * @return a presence subscription parsed from [json]
     * @throws ServiceException if the JSON is invalid or does not contain the required fields
     */
    @Throws(ServiceException::class)
    fun parsePresenceSubscription(json: String): PresenceSubscription
}
