/*
 * Value pairing an agent's id with its display name.
 */
package com.jalvifen.agent.telephone.oncall

data class OnCallAgent(
    val agentId: String,
    val agentName: String
)
