/*
 * Screen operations for the remote call history list, covering initial loading, loading more
 * items, empty and error states, and showing calls.
 */
package com.jalvifen.agent.history.remote

interface CallHistoryRemoteView {

    fun configureListener()

    fun showLoadMoreLoading()

    fun hideLoadMoreLoading()

    fun showLoading()

    fun hideErrorAndEmptyListStates()

    fun showEmptyList()

    fun showError()

    fun showMoreItemsMessageError()

    fun showMoreCalls(calls: List<CallHistoryRemote>)

    fun showCalls(calls: List<CallHistoryRemote>)
}
