/*
 * Moves the agent to the on_call or offline status by posting to the status endpoint. Each call
 * blocks on the executor.
 */
package com.jalvifen.agent.account.http

import com.jalvifen.agent.account.UserStatusService
import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class HttpUserStatusService(
    private val baseUrlProvider: BaseURLProvider,
    private val httpExecutor: OkHttpExecutor
) : UserStatusService {

    /**
     * The status name goes into the URL as given, for example ending in
     * callbar/user/status/on_call.
     */
    override fun putAgentOnCall() = putAgentInStatus("on_call")

    override fun putAgentOffline() = putAgentInStatus("offline")

    /**
     * POST callbar/user/status/{status} with an empty JSON object; the response body is not read.
     */
    private fun putAgentInStatus(status: String) {
        val request = Request.Builder()
            .url("${baseUrlProvider.getBaseUrl()}callbar/user/status/$status")
            .post(RequestBody.create(MediaType.get("application/json"), "{}"))
            .build()
        // The response is closed straight away, which releases its connection and body.
        httpExecutor.execute(request).close()
    }
}
