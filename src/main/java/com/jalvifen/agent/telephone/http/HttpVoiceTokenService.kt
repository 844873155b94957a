/*
 * Fetches a voice token over HTTP with a GET to the twilio provider path under the regional base
 * URL. The JSON converter turns the response body into the token string.
 */
package com.jalvifen.agent.telephone.http

import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.json.JsonConverter
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import com.jalvifen.agent.telephone.VoiceTokenService

import okhttp3.Request

class HttpVoiceTokenService(
    private val baseUrlProvider: BaseURLProvider,
    private val httpExecutor: OkHttpExecutor,
    private val jsonConverter: JsonConverter
) : VoiceTokenService {

    override fun getVoiceToken(): String {
        val request = Request.Builder()
            .url("${baseUrlProvider.getBaseUrl()}callbar/mobile-app/providers/twilio")
            .get()
            .build()
        // The body is read in full as a string; a missing body throws here.
        val json = httpExecutor.execute(request).body()!!.string()

        return jsonConverter.parseVoiceToken(json)
    }
}
