/*
 * Talks to the post-call backend over HTTP through an OkHttp-based executor. Every URL is the
 * provider's base URL with a path appended straight on, so that base must end with a path
 * separator. JSON in both directions goes through the injected converter: it builds the
 * disposition body and parses the disposition sets. The two POST calls only close their responses
 * and read nothing back.
 */
package com.jalvifen.agent.postcall

import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.postcall.disposition.DispositionSet
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class HttpPostCallService(private val baseUrlProvider: BaseURLProvider,
                          private val httpClient: OkHttpExecutor,
                          private val jsonConverter: PostCallJsonConverter) : PostCallService {

    /**
     * Fetches the disposition sets for one call, asking the server to embed each set's
     * dispositions in the same response.
     */
    override fun loadDisposition(callId: String): List<DispositionSet> {
        val request = Request.Builder()
            .url("${baseUrlProvider.getBaseUrl()}disposition-sets?interaction_id=$callId&embed=dispositions")
            .get()
            .build()
        val response = httpClient.execute(request)
        // The !! throws if the response has no body; string() reads the whole body, and OkHttp
        // closes it afterward.
        return jsonConverter.parseDispositions(response.body()!!.string())
    }

    override fun submitPostCall(
            callId: String,
            dispositionSetId: String,
            dispositionId: String,
            notes: String,
            contactId: String,
            providerCallId: String,
            name: String
    ) {
        // The seven arguments are passed to the converter in the same order as this method's
        // parameters.
        val request = Request
            .Builder()
            .url("${baseUrlProvider.getBaseUrl()}callbar/call/disposition")
            .post(RequestBody.create(
                MediaType.get("application/json"),
                jsonConverter.convertToDispositionJson(
                    callId, dispositionSetId, dispositionId, notes, contactId, providerCallId, name
                )
            ))
            .build()
        // Only the status line matters here, so the response is closed straight away to free the
        // connection.
        httpClient.execute(request).close()
    }

    override fun putAgentToBeforeCallStatus() {
        val request = Request.Builder()
            .url("${baseUrlProvider.getBaseUrl()}callbar/user/status/before_call")
            .post(RequestBody.create(MediaType.get("application/json"), "{\"reason\":\"finished dispositions\"}"))
            .build()
        httpClient.execute(request).close()
    }
}
