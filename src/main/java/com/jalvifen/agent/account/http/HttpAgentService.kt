/*
 * Loads the agent with a blocking HTTP GET each time the agent property is read. The response body
 * is then turned into an Agent by the JSON converter.
 */
package com.jalvifen.agent.account.http

import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentService
import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import okhttp3.Request

class HttpAgentService(
    private val baseUrlProvider: BaseURLProvider,
    private val httpRequestTimeoutInSeconds: Long,
    private val executor: OkHttpExecutor,
    private val jsonConverter: AgentJsonConverter
) : AgentService {

    /**
     * GET callbar/mobile-app/user, the signed-in agent. The whole call may last at most
     * httpRequestTimeoutInSeconds.
     */
    override val agent: Agent
        get() {
            // The base URL is joined to the path with no separator, so it has to end with a slash.
            val request = Request.Builder()
                .url(baseUrlProvider.getBaseUrl() + "callbar/mobile-app/user")
                .build()
            val response = executor.execute(request, httpRequestTimeoutInSeconds)
            // A parse failure reaches whoever reads agent as a ServiceException.
            return jsonConverter.parseAgent(response.body()!!.string())
        }
}
