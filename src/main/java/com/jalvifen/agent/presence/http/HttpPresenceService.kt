/*
 * Fetches and updates an agent's presence over HTTP, then turns each JSON response body into a
 * domain object through the injected converters. Both calls build their URL by appending a
 * relative path to the provider's base URL, send an empty JSON body, run the request on the shared
 * executor and parse the body text.
 */
package com.jalvifen.agent.presence.http

import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.presence.PresenceService
import com.jalvifen.agent.presence.PresenceSubscription
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

/**
 * HTTP based implementation of the [PresenceService].
 */
internal class HttpPresenceService(
    private val baseUrlProvider: BaseURLProvider,
    private val httpExecutor: OkHttpExecutor,
    private val presenceSubscriptionJsonConverter: PresenceSubscriptionJsonConverter,
    private val presenceUpdateResultJsonConverter: PresenceUpdateResultJsonConverter
) : PresenceService {

    /**
     * {@inheritDoc}
     */
    override fun getPresenceSubscription(agentId: String): PresenceSubscription {
        // The base URL must end with a slash, because the path has none: a base of ".../api/" and
        // agent "42" give ".../api/users/42/presence".
        val request = Request.Builder()
            .url(baseUrlProvider.getBaseUrl() + "users/$agentId/presence")
            .post(RequestBody.create(MediaType.get("application/json"), ""))
            .build()
        val response = httpExecutor.execute(request)
        // If the response has no body, `!!` throws a NullPointerException before the converter
        // runs, so no ServiceException is raised in that case.
        return presenceSubscriptionJsonConverter.parsePresenceSubscription(response.body()!!.string())
    }

    /**
     * {@inheritDoc}
     */
    override fun updatePresence(agentId: String, statusId: String): UpdateStatusResult {
        // Agent and status ids are put into the path as given, with no encoding.
        val request = Request.Builder()
            .url(baseUrlProvider.getBaseUrl() + "callbar/mobile-app/agents/${agentId}/status/${statusId}")
            .addHeader("Content-Type", "application/json")
            .patch(RequestBody.create(MediaType.get("application/json"), ""))
            .build()
        val response = httpExecutor.execute(request)
        // Parse failures come back as the ServiceException the converter throws.
        return presenceUpdateResultJsonConverter.parseUpdateStatusResult(response.body()!!.string())
    }
}
