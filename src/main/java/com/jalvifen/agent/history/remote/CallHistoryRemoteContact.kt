package com.jalvifen.agent.history.remote

/**
 * Name may be null; phoneNumber is always present.
 */
data class CallHistoryRemoteContact(
    val name: String?,
    val phoneNumber: String
)
