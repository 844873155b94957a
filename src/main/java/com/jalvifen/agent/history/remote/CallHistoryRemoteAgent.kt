package com.jalvifen.agent.history.remote

/**
 * Name may be null.
 */
data class CallHistoryRemoteAgent(
    val name: String?,
    val isMe: Boolean
)
