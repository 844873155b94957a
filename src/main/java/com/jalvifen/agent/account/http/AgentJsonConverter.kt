/*
 * Turns the agent JSON body into an Agent, or throws ServiceException.
 */
package com.jalvifen.agent.account.http

import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.state.ServiceException

interface AgentJsonConverter {
    @Throws(ServiceException::class)
    fun parseAgent(json: String): Agent
}
