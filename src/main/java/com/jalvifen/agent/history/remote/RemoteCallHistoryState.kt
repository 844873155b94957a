package com.jalvifen.agent.history.remote

/**
 * This state represents the remote call history
 */
data class RemoteCallHistoryState(
    val onlyMissedCalls: Boolean = false,
    val callHistoryRemoteList: CallHistoryRemoteList = CallHistoryRemoteList(),
    val callHistoryFilter: CallHistoryFilter = CallHistoryFilter.NonFiltered,
    val callHistoryPermission: CallHistoryPermission? = null
)
