package com.jalvifen.agent.history.remote

/** Class containing information about a call history remote list of items.*/
data class CallHistoryRemoteList(
        /** List of call history remote items. */
        val calls: List<CallHistoryRemote> = emptyList(),
        /** URL of next page items. */
        val nextPageUrl: String? = null)
