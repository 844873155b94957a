package com.jalvifen.agent.agenttoagent

import com.jalvifen.agent.state.Error

/**
 * Raised when the agent to call is in a status that cannot take a call.
 */
class AgentUnavailableForCallError : Error {
    override fun isNetwork(): Boolean = false
}
