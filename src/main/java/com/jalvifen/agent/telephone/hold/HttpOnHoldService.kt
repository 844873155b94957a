/*
 * Puts a call on hold or takes it off hold with a POST to the callbar/call/hold or
 * callbar/call/unhold path. Both requests send the same JSON body, built from the provider call
 * id. The base URL is read again on every call and is joined directly to the path, so it must end
 * with a slash.
 */
package com.jalvifen.agent.telephone.hold

import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.json.JsonConverter
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class HttpOnHoldService(private val baseUrlProvider: BaseURLProvider,
                        private val httpExecutor: OkHttpExecutor,
                        private val jsonConverter: JsonConverter) : OnHoldService {

    override fun hold(providerCallId: String) {
        val request = Request.Builder()
                .url("${baseUrlProvider.getBaseUrl()}callbar/call/hold")
                .post(RequestBody.create(MediaType.get("application/json"), jsonConverter.convertToHoldJson(providerCallId)))
                .build()

        // The response is not read here. Closing it frees its connection for reuse.
        httpExecutor.execute(request).close()
    }

    override fun unhold(providerCallId: String) {
        val request = Request.Builder()
                .url("${baseUrlProvider.getBaseUrl()}callbar/call/unhold")
                .post(RequestBody.create(MediaType.get("application/json"), jsonConverter.convertToHoldJson(providerCallId)))
                .build()

        httpExecutor.execute(request).close()
    }
}
