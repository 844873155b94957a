package com.jalvifen.agent.history.remote

/** Interface to communicate with remote call history service.*/
interface CallHistoryRemoteService {

    /**
     * Loads calls from the remote call history service with the given [filter].
     */
    fun loadCalls(filter: CallHistoryFilter): CallHistoryRemoteList

    /**
     * Loads missed calls from the remote call history service with the given [filter].
     */
    fun loadMissedCalls(filter: CallHistoryFilter): CallHistoryRemoteList

    /**
     * Loads next page of items for the given [url].
     */
    fun loadMoreItems(url: String): CallHistoryRemoteList

}
