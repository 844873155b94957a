/*
 * Sends a heartbeat to the server as a PUT of a small JSON body to the users/heartbeat path under
 * the regional base URL. The request is run through the shared OkHttp executor.
 */
package com.jalvifen.agent.heartbeat.http

import com.jalvifen.agent.heartbeat.HeartBeatService
import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class HttpHeartbeatService(
    private val baseUrlProvider: BaseURLProvider,
    private val httpExecutor: OkHttpExecutor,
    private val duration: Int = DEFAULT_DURATION
) : HeartBeatService {
    override fun sendHeartbeat() {
        // With the default duration the body is { "duration": 604800 }.
        val heartbeatBody = """{ "duration": $duration }"""
        httpExecutor.execute(
            Request.Builder()
                .url(baseUrlProvider.getBaseUrl() + "users/heartbeat")
                .put(RequestBody.create(MediaType.get("application/json"), heartbeatBody))
                .build()
        )
    }

    companion object {
        private const val DEFAULT_DURATION = 604800 //7 days in seconds
    }
}
