/*
 * Drives the SMS caller-ID selection screen. Once a view is attached, it listens to the SMS
 * outbound caller-ID manager, and each state update is run through the dispatcher, which stores
 * the latest value and turns the state into view calls. The public methods pass user actions
 * (select, load, load more) to the manager, and the list is redrawn only when the manager
 * publishes a new state. The listener is registered in addListener after the base class takes the
 * view, and unregistered in removeListener before the base class lets it go.
 */
package com.jalvifen.agent.conversations.newsms

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.conversations.LoadMoreOutboundCallerIdError
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.Error
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerId
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerIdManager

class SMSOutboundCallerIdSelectionPresenter(
    private val smsOutboundCallerIdManager: SMSOutboundCallerIdManager,
    private val navigator: Navigator,
    private val dispatcher: Dispatcher
) :
    BasePresenter<SMSOutboundCallerIdSelectionView>() {

    private var currentSMSOutboundCallerId: SMSOutboundCallerId? = null

    /**
     * Created lazily once, so the same instance goes to both registerListener and
     * unregisterListener; a fresh object each time would leave the registered one in place.
     */
    private val smsOutboundCallerIdListener by lazy {
        object : StateListener<SMSOutboundCallerId> {
            override fun onStateUpdate(state: State<SMSOutboundCallerId>) {
                // The state handling, including every view call, runs inside the dispatcher rather
                // than directly on the caller's thread.
                dispatcher.dispatch {
                    currentSMSOutboundCallerId = state.value
                    when (state.name) {
                        // IDLE and LOADING share handling, so a list already held stays on screen
                        // while more loads.
                        State.Name.IDLE,
                        State.Name.LOADING -> {
                            arrangeViewForLoading(state.value)
                        }
                        State.Name.LOADED -> {
                            arrangeViewForLoaded(state.value)
                        }
                        State.Name.ERROR -> {
                            // An ERROR state must carry a non-null error, or the !! throws here.
                            arrangeViewForError(state.error!!)
                        }
                    }

                }
            }
        }
    }

    /**
     * Shows the spinner only when there are no caller IDs yet; a loading state already holding,
     * say, three caller IDs renders those three through arrangeViewForLoaded instead.
     */
    private fun arrangeViewForLoading(value: SMSOutboundCallerId?) {
        val smsOutboundCallerIdList = convertToViewModel(value!!)
        if (smsOutboundCallerIdList.isEmpty()) {
            getView()?.showLoading()
            getView()?.hideCallerIdList()
        } else {
            arrangeViewForLoaded(value)
        }
    }

    private fun arrangeViewForLoaded(value: SMSOutboundCallerId?) {
        val smsOutboundCallerIdList = convertToViewModel(value!!)
        val nextPageUrl = value.nextPageUrl.orEmpty()
        // Picks one of three displays: the empty state when there are no caller IDs, the plain
        // list when the next-page URL is null or blank, otherwise the list with a LoadMore row at
        // the end, so 20 IDs with a next-page URL give 21 rows.
        when {
            smsOutboundCallerIdList.isEmpty() -> {
                getView()?.showEmptyCallerIdList()
            }
            nextPageUrl.isBlank() -> getView()?.showCallerIdList(smsOutboundCallerIdList)
            else -> {
                val callerIdListPlusLoadMore = smsOutboundCallerIdList + SMSOutboundCallerIdViewModel.LoadMore
                getView()?.showCallerIdList(callerIdListPlusLoadMore)
            }
        }
    }

    /**
     * A failed load-more that still holds fetched IDs keeps those rows and adds a LoadMoreError
     * row at the end; any other error, or a load-more error with an empty list, shows the generic
     * error instead.
     */
    private fun arrangeViewForError(error: Error) {
        val smsOutboundCallerIdList =
            if (error is LoadMoreOutboundCallerIdError && error.smsOutboundCallerId.callerIdList.isNotEmpty()) {
                convertToViewModel(error.smsOutboundCallerId)
            } else {
                null
            }
        if (smsOutboundCallerIdList != null) {
            val callerIdListPlusError = smsOutboundCallerIdList + SMSOutboundCallerIdViewModel.LoadMoreError
            getView()?.showCallerIdList(callerIdListPlusError)
        } else {
            getView()?.showGenericError()
        }
    }

    override fun addListener(view: SMSOutboundCallerIdSelectionView) {
        super.addListener(view)

        smsOutboundCallerIdManager.registerListener(smsOutboundCallerIdListener)
    }

    override fun removeListener() {
        // Unregistered before the base class drops the view; updates already handed to the
        // dispatcher still run, and getView()? makes their view calls no-ops.
        smsOutboundCallerIdManager.unregisterListener(smsOutboundCallerIdListener)
        super.removeListener()
    }

    /**
     * Each caller ID becomes an Outbound row, flagged when it equals the selected one; when none
     * matches, no row is flagged.
     */
    private fun convertToViewModel(smsOutboundCallerId: SMSOutboundCallerId): List<SMSOutboundCallerIdViewModel> {
        return smsOutboundCallerId.callerIdList.map {
            SMSOutboundCallerIdViewModel.Outbound(it, it == smsOutboundCallerId.selectedCallerId)
        }
    }

    fun navigateToSMSView() {
        navigator.navigateBack()
    }

    /**
     * The view changes only if the manager then publishes a new state.
     */
    fun selectSMSOutboundCallerId(callerId: CallerId) {
        smsOutboundCallerIdManager.selectOutboundCallerId(callerId)
    }

    fun onLoadMore() {
        smsOutboundCallerIdManager.loadMoreSMSOutboundCallerId()
    }

    fun loadSMSOutboundCallerId() {
        smsOutboundCallerIdManager.loadSMSOutboundCallerId()
    }
}
