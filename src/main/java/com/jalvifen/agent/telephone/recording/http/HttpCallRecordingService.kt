/*
 * Asks the server to start or pause recording for one call interaction by posting an empty JSON
 * body to an action URL built on the regional base URL. Both methods build the request the same
 * way, and the base URL is joined to the path with no separator, so it must end in "/".
 */
package com.jalvifen.agent.telephone.recording.http

import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import com.jalvifen.agent.telephone.recording.CallRecordingService
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class HttpCallRecordingService(
    private val baseUrlProvider: BaseURLProvider,
    private val httpExecutor: OkHttpExecutor
) : CallRecordingService {

    override fun startRecording(interactionId: String) {
        val request = Request.Builder()
            .url("${baseUrlProvider.getBaseUrl()}callbar/mobile-app/interactions/$interactionId/actions/start_recording")
            .post(RequestBody.create(MediaType.get("application/json"), ""))
            .build()

        // The response is closed straight away and its body is never read, so the caller gets no
        // result from the server.
        httpExecutor.execute(request).close()
    }

    override fun pauseRecording(interactionId: String) {
        val request = Request.Builder()
            .url("${baseUrlProvider.getBaseUrl()}callbar/mobile-app/interactions/$interactionId/actions/pause_recording")
            .post(RequestBody.create(MediaType.get("application/json"), ""))
            .build()

        httpExecutor.execute(request).close()
    }
}
