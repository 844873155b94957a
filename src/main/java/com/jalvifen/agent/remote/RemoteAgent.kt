/*
 * Value record pairing a remote agent's identifier with its name and status.
 */
package com.jalvifen.agent.remote

import com.jalvifen.agent.Name

data class RemoteAgent(
    val id: String,
    val name: Name,
    val status: RemoteAgentStatus
)
