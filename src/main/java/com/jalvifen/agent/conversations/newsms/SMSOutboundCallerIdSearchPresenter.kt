/*
 * Runs the SMS caller-id search screen: search, clear and load-more requests go to the search
 * manager, and the manager's state updates come back as view calls. The listener is registered
 * when a view attaches and unregistered before it detaches, and each update is passed through
 * mainDispatcher before any view call. A LOADING state that already holds ids shows them instead
 * of a spinner. A LOADED state adds a LoadMore row when a next page exists, and a load-more
 * failure adds a retry row under the ids already loaded.
 */
package com.jalvifen.agent.conversations.newsms

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.conversations.LoadMoreOutboundCallerIdError
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.Error
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerId
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerIdSearchManager

class SMSOutboundCallerIdSearchPresenter constructor(
    private val smsOutboundCallerIdSearchManager: SMSOutboundCallerIdSearchManager,
    private val mainDispatcher: Dispatcher
) : BasePresenter<SMSOutboundCallerIdSelectionView>() {

    /**
     * Lazy keeps one listener instance, so the object passed to unregisterListener is the same one
     * that was registered.
     */
    private val smsOutboundCallerIdSearchListener by lazy {
        object : StateListener<SMSOutboundCallerId> {

            override fun onStateUpdate(state: State<SMSOutboundCallerId>) {
                mainDispatcher.dispatch {
                    when (state.name) {
                        State.Name.IDLE, State.Name.LOADING -> arrangeViewForLoading(state.value)
                        State.Name.LOADED -> arrangeViewForLoaded(state.value)
                        // An ERROR state must carry an error, because the !! throws if it is null.
                        State.Name.ERROR -> arrangeViewForError(state.error!!)
                        else -> { /* Do nothing */
                        }
                    }
                }
            }
        }
    }

    /**
     * IDLE and LOADING states must carry a value because of the !!. With ids already present, a
     * new search keeps them on screen rather than blanking the list.
     */
    private fun arrangeViewForLoading(smsOutboundCallerId: SMSOutboundCallerId?) {
        val callerIds = convertToViewModel(smsOutboundCallerId!!)

        if (callerIds.isEmpty()) {
            view?.showLoading()
            view?.hideCallerIdList()
        } else {
            arrangeViewForLoaded(smsOutboundCallerId)
        }
    }

    private fun arrangeViewForLoaded(smsOutboundCallerId: SMSOutboundCallerId?) {
        val callerIds = convertToViewModel(smsOutboundCallerId!!)
        // A null url becomes "", which counts as blank, so that page gets no LoadMore row.
        val nextPageUrl = smsOutboundCallerId.nextPageUrl ?: ""
        // For example, three ids with a next page url give four rows, the last being LoadMore. The
        // same ids with a null url give three rows. Zero ids show the empty view whatever the url.
        when {
            callerIds.isEmpty() -> view?.showEmptyCallerIdList()
            nextPageUrl.isBlank() -> view?.showCallerIdList(callerIds)
            else -> view?.showCallerIdList(callerIds + SMSOutboundCallerIdViewModel.LoadMore)
        }
    }

    private fun arrangeViewForError(error: Error) {
        // The list is kept only for a load-more failure that already has ids. Any other error, or
        // a failure with no ids, falls back to the generic error.
        if (error is LoadMoreOutboundCallerIdError && error.smsOutboundCallerId.callerIdList.isNotEmpty()) {
            val callerIds = convertToViewModel(error.smsOutboundCallerId)
            view?.showCallerIdList(callerIds + SMSOutboundCallerIdViewModel.LoadMoreError) ?: return
        } else {
            view?.showGenericError()
        }
    }

    /**
     * Attachment goes through super before registering, and removeListener runs the two steps in
     * reverse order.
     */
    override fun addListener(view: SMSOutboundCallerIdSelectionView) {
        super.addListener(view)
        smsOutboundCallerIdSearchManager.registerListener(smsOutboundCallerIdSearchListener)
    }

    override fun removeListener() {
        smsOutboundCallerIdSearchManager.unregisterListener(smsOutboundCallerIdSearchListener)
        super.removeListener()
    }

    private fun convertToViewModel(smsOutboundCallerId: SMSOutboundCallerId) =
        smsOutboundCallerId.callerIdList.map {
            // Each row is flagged selected when it equals the id's selectedCallerId.
            SMSOutboundCallerIdViewModel.Outbound(it, it == smsOutboundCallerId.selectedCallerId)
        }

    /**
     * For example, "ab" fails on length while "abc" passes. Null fails, and so does "   " (blank
     * even though its length is 3).
     */
    private fun isSearchTermValid(searchTerm: String?) =
        !searchTerm.isNullOrBlank() && searchTerm.length >= SEARCH_TERM_MIN_SIZE

    /**
     * Returns true when the term is rejected and nothing is searched, and false once a search has
     * been started.
     */
    fun onSearchTerm(searchTerm: String?): Boolean {
        if (!isSearchTermValid(searchTerm)) return true
        view?.removeSearchFocus()
        view?.hideKeyboard()
        smsOutboundCallerIdSearchManager.searchSMSOutboundCallerId(searchTerm!!)
        return false
    }

    fun clearSearch() {
        smsOutboundCallerIdSearchManager.clearSearch()
    }

    fun onLoadMore() {
        smsOutboundCallerIdSearchManager.loadMoreSMSOutboundCallerId()
    }

    /**
     * Unlike onSearchTerm, this skips the length check and the focus and keyboard changes.
     */
    fun searchSMSOutboundCallerId(searchTerm: String) {
        smsOutboundCallerIdSearchManager.searchSMSOutboundCallerId(searchTerm)
    }

    companion object {
        private const val SEARCH_TERM_MIN_SIZE = 3
    }
}
