/*
 * Fetches remote agents over HTTP with GET requests built against the regional base URL, runs them
 * through the executor, and turns each response body into model objects with the JSON converter.
 * Listing and searching share getAgentsList, which picks the parser by whether a name was given.
 * Paging follows a server-supplied next URL, and single agents come from a per-id path.
 */
package com.jalvifen.agent.remote.http

import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import com.jalvifen.agent.remote.RemoteAgent
import com.jalvifen.agent.remote.RemoteAgentList
import com.jalvifen.agent.remote.RemoteAgentService
import com.jalvifen.agent.remote.RemoteAgentStatusService
import okhttp3.HttpUrl
import okhttp3.Request

internal class HttpRemoteAgentService(
    private val baseUrlProvider: BaseURLProvider,
    private val httpExecutor: OkHttpExecutor,
    private val jsonConverter: RemoteAgentJsonConverter
) : RemoteAgentService, RemoteAgentStatusService {

    override fun getAgents(): RemoteAgentList {
        return getAgentsList()
    }

    override fun searchAgentByName(name: String): RemoteAgentList {
        return getAgentsList(name)
    }

    /**
     * The next-page URL is used as given and always parsed with parseAgents, so every page must
     * carry remaining_count, even one that follows a search.
     */
    override fun loadMoreAgents(nextPageUrl: String): RemoteAgentList {
        val url = HttpUrl.get(nextPageUrl)
        return makeRequestAndGetResponse(url)
    }

    override fun getAgent(agentId: String): RemoteAgent {
        // The id goes into the path through a string template without encoding, and the base URL
        // must end with a slash for the path to join correctly.
        val request = Request.Builder()
            .url("${baseUrlProvider.getBaseUrl()}callbar/mobile-app/agents/$agentId")
            .get()
            .build()

        return httpExecutor.execute(request)
            .body()!!
            .string()
            .let {
                jsonConverter.parseAgent(it)
            }
    }

    private fun getAgentsList(
        name: String? = null
    ): RemoteAgentList {
        val urlBuilder = HttpUrl.get("${baseUrlProvider.getBaseUrl()}callbar/mobile-app/agents").newBuilder()
        // A blank name such as three spaces counts as no name and yields the full list with no
        // query; otherwise addQueryParameter encodes it.
        val httpUrl = if (name.isNullOrBlank()) {
            urlBuilder.build()
        } else {
            urlBuilder.addQueryParameter("name", name).build()
        }

        val request = Request.Builder()
            .url(httpUrl)
            .get()
            .build()

        // The same blank check picks the parser, so search responses go to parseSearchAgents,
        // which reports a remaining count of zero.
        return if (name.isNullOrBlank()) {
            httpExecutor.execute(request).body()!!
                .let { jsonConverter.parseAgents(it.string()) }
        } else {
            httpExecutor.execute(request).body()!!
                .let { jsonConverter.parseSearchAgents(it.string()) }
        }
    }

    private fun makeRequestAndGetResponse(httpUrl: HttpUrl): RemoteAgentList {
        val request = Request.Builder()
            .url(httpUrl)
            .get()
            .build()

        return httpExecutor.execute(request).body()!!
            .let { jsonConverter.parseAgents(it.string()) }
    }
}
