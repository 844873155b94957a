/*
 * Turns JSON text from the agent endpoints into agent lists or single agents; each method reports
 * malformed input as ServiceException.
 */
package com.jalvifen.agent.remote.http

import com.jalvifen.agent.remote.RemoteAgent
import com.jalvifen.agent.remote.RemoteAgentList
import com.jalvifen.agent.state.ServiceException

internal interface RemoteAgentJsonConverter {
    @Throws(ServiceException::class)
    fun parseAgents(json: String) : RemoteAgentList

    @Throws(ServiceException::class)
    fun parseSearchAgents(json: String) : RemoteAgentList

    @Throws(ServiceException::class)
    fun parseAgent(json: String) : RemoteAgent
}
