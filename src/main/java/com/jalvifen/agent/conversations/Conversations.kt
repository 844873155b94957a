/*
 * Conversation feature status for an agent id, with every flag defaulting to false.
 */
package com.jalvifen.agent.conversations

data class Conversations(
    val agentId: String,
    val isEnabled: Boolean = false,
    val isSmsReadyToUse: Boolean = false,
    val isRetrying: Boolean = false
)
