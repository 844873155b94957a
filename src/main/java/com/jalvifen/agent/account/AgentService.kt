package com.jalvifen.agent.account

interface AgentService {
    /**
     * Fetched from the server on every read.
     */
    val agent: Agent
}
