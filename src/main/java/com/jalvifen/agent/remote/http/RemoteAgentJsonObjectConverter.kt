/*
 * Parses agent JSON with org.json. Both list parsers read the agents array and the optional next
 * link under _links, handing each array element to parseAgent; they differ only in that full lists
 * also need remaining_count. Every JSONException, including the one raised for an unknown status,
 * is logged under one tag and rethrown as ServiceException.
 */
package com.jalvifen.agent.remote.http

import com.jalvifen.agent.Name
import com.jalvifen.agent.remote.RemoteAgent
import com.jalvifen.agent.remote.RemoteAgentList
import com.jalvifen.agent.remote.RemoteAgentStatus
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock
import org.json.JSONException
import org.json.JSONObject

internal class RemoteAgentJsonObjectConverter : RemoteAgentJsonConverter {

    @Throws(ServiceException::class)
    override fun parseAgents(json: String): RemoteAgentList {
        return try {
            val agents = mutableListOf<RemoteAgent>()
            val rootJson = JSONObject(json)
            val agentsJson = rootJson.getJSONArray("agents")
            // optString with a null fallback yields null when next is absent, which marks the last
            // page; _links itself is required.
            val nextLink = rootJson.getJSONObject("_links").optString("next", null)
            // A missing or non-integer remaining_count fails the whole page.
            val remainingCount = rootJson.getInt("remaining_count")
            for (i in 0 until agentsJson.length()) {
                // Each element is taken as a string and parsed again in parseAgent, which logs and
                // wraps its own failure, so one bad element ends the whole list.
                val agentJson = agentsJson.getString(i)
                val agent = parseAgent(agentJson)
                agents.add(agent)
            }
            RemoteAgentList(agents, nextLink, remainingCount)
        } catch (exception: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing agents exception: $exception")
            throw ServiceException(exception)
        }
    }

    @Throws(ServiceException::class)
    override fun parseSearchAgents(json: String): RemoteAgentList {
        return try {
            val agents = mutableListOf<RemoteAgent>()
            val rootJson = JSONObject(json)
            val agentsJson = rootJson.getJSONArray("agents")
            val nextLink = rootJson.getJSONObject("_links").optString("next", null)
            for (i in 0 until agentsJson.length()) {
                val agentJson = agentsJson.getString(i)
                val agent = parseAgent(agentJson)
                agents.add(agent)
            }
            // Search responses carry no remaining count, so zero is used.
            RemoteAgentList(agents, nextLink, 0)
        } catch (exception: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing search agents exception: $exception")
            throw ServiceException(exception)
        }
    }

    @Throws(ServiceException::class)
    override fun parseAgent(json: String): RemoteAgent {
        return try {
            val rootJson = JSONObject(json)

            val id = rootJson.getString("id")
            val name = rootJson.getString("name")
            // The status is nested as an object holding a type field, and valueOf needs an exact,
            // case-sensitive match with a constant name.
            val status = rootJson.getJSONObject("status")
                .getString("type")

            // An unknown status "type" is reported as a JSONException, so it is logged and wrapped
            // in ServiceException like other parse failures.
            RemoteAgent(
                id = id,
                name = Name(name),
                status = try {
                    RemoteAgentStatus.valueOf(status)
                } catch (exception: IllegalArgumentException) {
                    throw JSONException("Unknown agent status: $status")
                }
            )
        } catch (exception: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing agent exception: $exception")
            throw ServiceException(exception)
        }
    }

    private companion object {
        const val TAG = "RemoteAgentConverter"
    }
}
