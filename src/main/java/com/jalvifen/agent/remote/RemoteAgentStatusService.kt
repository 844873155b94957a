/*
 * Fetches one remote agent's details by its identifier for status lookups.
 */
package com.jalvifen.agent.remote

interface RemoteAgentStatusService {

    fun getAgent(agentId: String) : RemoteAgent
}
