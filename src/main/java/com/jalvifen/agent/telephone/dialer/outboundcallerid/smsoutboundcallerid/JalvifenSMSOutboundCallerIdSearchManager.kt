/*
 * Runs searches and paging of SMS outbound caller ids through the dispatcher, and publishes each
 * step as a state change provided by the base manager. A search replaces the loaded result with
 * the service's answer, and clearing returns to idle. Loading more appends the next page to the
 * current result. It does nothing until a search has loaded a non-empty list that has a next page
 * link.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid

import com.jalvifen.agent.conversations.LoadMoreOutboundCallerIdError
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock

class JalvifenSMSOutboundCallerIdSearchManager(
    private val smsOutboundCallerIdService: SmsOutboundCallerIdService,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    initialState: State<SMSOutboundCallerId> =
        State(State.Name.IDLE)
) : SMSOutboundCallerIdSearchManager(errorFactory, initialState) {

    override fun searchSMSOutboundCallerId(searchTerm: String) {
        dispatcher.dispatch({
            moveToLoading()

            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Performing search in sms outbound caller ids with term $searchTerm ."
            )

            val searchResultSMSOutboundCallerId =
                smsOutboundCallerIdService.searchSMSOutboundCallerIds(searchTerm)
            moveToLoaded(searchResultSMSOutboundCallerId)
            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Successfully performed search with term $searchTerm."
            )
        }, {
            Woodstock.log(
                TAG,
                LogLevel.ERROR,
                "Failed to perform search with term $searchTerm. Error: ${it.message}"
            )
            // On failure the error is published first, and then moveToLoaded() with no argument
            // leaves the loading state without supplying new search results.
            moveToError(it)
            moveToLoaded()
        })
    }

    override fun clearSearch() {
        dispatcher.dispatch({
            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Cleared search results"
            )
            moveToIdle(null)
        })
    }

    override fun loadMoreSMSOutboundCallerId() {
        // This local snapshot hides the currentState property, so the dispatched block below works
        // from it and not from the state at the time the block runs.
        val currentState = currentState.value
        val nextPageUrl = currentState?.nextPageUrl
        // Returns without dispatching when there is no state, the next page link is null or blank,
        // or nothing is loaded yet, as right after clearSearch.
        if (currentState == null || nextPageUrl.isNullOrBlank()
            || currentState.callerIdList.isEmpty()
        ) {
            return
        }

        dispatcher.dispatch({
            moveToLoading()
            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Loading more sms outbound caller id"
            )
            val moreOutboundCallerId =
                smsOutboundCallerIdService.loadMoreSMSOutboundCallerIds(nextPageUrl)

            // Appends the new page and takes its nextPageUrl. For example, 20 loaded plus 20
            // fetched gives 40, and a null or blank link from the last page stops further loading.
            moveToLoaded(
                currentState.copy(
                    callerIdList =
                        currentState.callerIdList + moreOutboundCallerId.callerIdList,
                    nextPageUrl = moreOutboundCallerId.nextPageUrl
                )
            )
            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Successfully loaded more sms outbound caller id"
            )
        }, {
            Woodstock.log(
                TAG,
                LogLevel.ERROR,
                "Error loading more sms outbound caller. Error: ${it.message}"
            )
            // The error carries the snapshot taken before loading, so the list already loaded
            // stays available to whoever handles it.
            moveToError(LoadMoreOutboundCallerIdError(currentState))
        })
    }

    companion object {
        const val TAG = "SmsOutboundCallerIdSearch"
    }
}
