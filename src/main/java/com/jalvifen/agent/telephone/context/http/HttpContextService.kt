/*
 * Fetches one context by id with an HTTP GET against the regional base URL and passes the raw
 * response body, along with the provider call id, to the injected converter.
 */
package com.jalvifen.agent.telephone.context.http

import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import com.jalvifen.agent.telephone.context.Context
import com.jalvifen.agent.telephone.context.ContextService
import okhttp3.Request

class HttpContextService(
    private val baseUrlProvider: BaseURLProvider,
    private val httpClient: OkHttpExecutor,
    private val jsonConverter: ContextJsonConverter
) : ContextService {

    override fun getContext(id: String, providerCallId: String): Context {
        // The path is appended straight after the base URL, so the base URL must end with a slash
        // for the result to read ".../contexts/<id>".
        val request =
            Request.Builder().url("${baseUrlProvider.getBaseUrl()}contexts/$id").get().build()
        val response = httpClient.execute(request)
        val json = response.body()!!.string()
        return jsonConverter.parseContext(id, providerCallId, json)
    }
}
