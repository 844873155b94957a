/*
 * Fetches a conversations token with one blocking GET to a fixed credentials path, which is
 * appended to the regional base URL. The response body is then handed to JsonConverter, which
 * extracts the token.
 */
package com.jalvifen.agent.conversations.http

import com.jalvifen.agent.conversations.ConversationsTokenService
import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.json.JsonConverter
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider

import okhttp3.Request
import okhttp3.Response

class HttpConversationsTokenService(
    private val baseURLProvider: BaseURLProvider,
    private val httpExecutor: OkHttpExecutor,
    private val jsonConverter: JsonConverter
) : ConversationsTokenService {

    override fun getConversationsToken(): String {
        val request = Request.Builder()
            .url("${baseURLProvider.getBaseUrl()}$CREDENTIALS_PATH")
            .get()
            .build()
        val response: Response = httpExecutor.execute(request)

        // The body is read fully as a string; `!!` throws if the response has no body.
        return jsonConverter.parseConversationsToken(response.body()!!.string())
    }

    companion object {
        private const val CREDENTIALS_PATH =
            "callbar/mobile-app/provider-credentials?provider=twilio&credentials_type=CHAT"
    }
}
