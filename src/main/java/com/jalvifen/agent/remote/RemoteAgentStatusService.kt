package com.jalvifen.agent.remote

internal interface RemoteAgentStatusService {

    /**
     * Fetches a single agent by id, returning it synchronously.
     */
    fun getAgent(agentId: String) : RemoteAgent
}
