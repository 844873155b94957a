/*
 * Registers a call with the backend by POSTing a JSON body naming the Android client and the app
 * version to callbar/call/client/ plus the callSid, under the regional base URL.
 */
package com.jalvifen.agent.analytics

import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class HttpLookerAnalyticsService(private val appVersion: String,
                                 private val baseUrlProvider: BaseURLProvider,
                                 private val httpExecutor: OkHttpExecutor) : LookerAnalyticsService {

    override fun registerCall(callSid: String) {

        // The base URL is joined by plain string concatenation, so it needs a trailing slash for
        // the path to join correctly.
        var request = Request.Builder()
                .url(baseUrlProvider.getBaseUrl() + "callbar/call/client/" + callSid)
                .post(RequestBody.create(MediaType.get("application/json"),
                    """{"type": "android", "integration": null, "version": "$appVersion"}""".trimIndent()))
                .build()

        try {
            // Only whether the call completes matters; the response is closed unread so its
            // connection is released.
            httpExecutor.execute(request).close()
        } catch (e: Exception) {
            // Any failure from execute or close reaches callers only as LookerRegisterException.
            throw LookerRegisterException()
        }
    }
}
