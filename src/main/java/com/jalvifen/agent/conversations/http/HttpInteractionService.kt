/*
 * Implements InteractionService over HTTP. Each method builds one OkHttp request under the inbox
 * path of the regional base URL and runs it through OkHttpExecutor. It then either parses the body
 * with InteractionJsonConverter or just closes the response. Assigning, queueing and ending share
 * one interaction URL: assigning and queueing are PATCH requests with assigned_user_id set to the
 * agent or left empty, and ending is a DELETE. Unassigned conversations come in pages: the first
 * page is ordered newest first, and later pages are fetched from a URL that the previous page
 * supplied.
 */
package com.jalvifen.agent.conversations.http

import com.jalvifen.agent.conversations.InteractionService
import com.jalvifen.agent.conversations.models.Interaction
import com.jalvifen.agent.conversations.unassigned.UnassignedConversations
import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider

import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Only the assigned interactions request sends this header.
 */
private const val X_API_VERSION = "x-api-version"
private const val API_VERSION = "v2"

class HttpInteractionService(
    private val baseURLProvider: BaseURLProvider,
    private val httpExecutor: OkHttpExecutor,
    private val interactionJsonConverter: InteractionJsonConverter
) : InteractionService {

    /**
     * Posts the contact number and caller id as JSON, then parses the reply into the created
     * interaction.
     */
    override fun startConversation(contactNumber: String, outboundCallerId: String): Interaction {
        val request = Request.Builder()
                .post(RequestBody.create(MediaType.get("application/json"), interactionJsonConverter.convertToCreateConversationJson(contactNumber, outboundCallerId)))
                .url("${baseURLProvider.getBaseUrl()}callbar/mobile-app/omnichannel/inbox/interactions/outbound")
                .build()
        val response = httpExecutor.execute(request)

        return interactionJsonConverter.parseInteraction(response.body()!!.string())
    }

    /**
     * The reply is parsed as a bare JSON array of interactions.
     */
    override fun getAssignedInteractions(agentId: String): List<Interaction> {
        val request = Request.Builder()
                .url("${baseURLProvider.getBaseUrl()}callbar/mobile-app/omnichannel/inbox/users/$agentId/interactions")
                .addHeader(X_API_VERSION, API_VERSION)
                .get()
                .build()
        val response: Response = httpExecutor.execute(request)

        return interactionJsonConverter.parseAssignedInteractionsList(response.body()!!.string())
    }

    override fun getUnassignedInteractions(): UnassignedConversations {
        // HttpUrl.get throws IllegalArgumentException if the string is not a valid http or https
        // URL. The builder then encodes the order_by query parameter.
        val httpUrl = HttpUrl.get("${baseURLProvider.getBaseUrl()}callbar/mobile-app/omnichannel/inbox/2021-08/interactions")
            .newBuilder()
            .addQueryParameter(QUERY_PARAM_ORDER_NAME, QUERY_PARAM_ORDER_VALUE)
            .build()

        // No method is set, so Request.Builder defaults to GET.
        val request = Request.Builder()
            .url(httpUrl)
            .build()

        return getUnassignedConversationsList(request)
    }

    override fun sendConversationToQueue(interactionId: String) {
        val request = Request.Builder()
            .url("${baseURLProvider.getBaseUrl()}callbar/mobile-app/omnichannel/inbox/interactions/$interactionId")
            .patch(RequestBody.create(MediaType.get("application/json"), "{\"assigned_user_id\":\"\"}"))
            .build()

        // The body is never read, so the response is closed here to release the connection.
        httpExecutor.execute(request).close()
    }

    override fun endConversation(interactionId: String) {
        val request = Request.Builder()
            .url("${baseURLProvider.getBaseUrl()}callbar/mobile-app/omnichannel/inbox/interactions/$interactionId")
            .delete()
            .build()

        httpExecutor.execute(request).close()
    }

    override fun assignConversation(interactionId: String, agentId: String) {
        val request = Request.Builder()
            .url("${baseURLProvider.getBaseUrl()}callbar/mobile-app/omnichannel/inbox/interactions/$interactionId")
            .patch(RequestBody.create(MediaType.get("application/json"), "{\"assigned_user_id\":\"$agentId\"}"))
            .build()

        httpExecutor.execute(request).close()
    }

    /**
     * `url` is the next-page link from an earlier UnassignedConversations, used exactly as given.
     */
    override fun loadMoreUnassignedConversations(url: String): UnassignedConversations {
        return getUnassignedConversationsList(Request.Builder().url(url).get().build())
    }

    /**
     * Used for both the first page and later pages, so every page is parsed the same way.
     */
    private fun getUnassignedConversationsList(request: Request): UnassignedConversations {
        val response: Response = httpExecutor.execute(request)

        return interactionJsonConverter.parseUnassignedInteractionsList(response.body()!!.string())
    }

    companion object {
        private const val QUERY_PARAM_ORDER_NAME = "order_by"
        private const val QUERY_PARAM_ORDER_VALUE = "date_created:desc"
    }
}
