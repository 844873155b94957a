/*
 * Connects the remote call history view to CallHistoryRemoteManager. Load requests are forwarded
 * to the manager, choosing missed-only or all calls by missedCalls. State updates come back
 * through a lazily built listener, which is registered in addListener and unregistered in
 * removeListener. Each update is applied to the view on the dispatcher. The isInitial flag decides
 * whether an update belongs to a first load, which replaces the list, or to a next page, which is
 * appended.
 */
package com.jalvifen.agent.history.remote

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.TelephoneManager

/**
 * Class responsible for controlling the state of the remote call history view.
 */
class CallHistoryRemotePresenter(
        private val callHistoryRemoteManager: CallHistoryRemoteManager,
        private val telephoneManager: TelephoneManager,
        private val navigator: Navigator, val dispatcher: Dispatcher,
        val missedCalls: Boolean) : BasePresenter<CallHistoryRemoteView>() {

    /**
     * The JvmName annotations let Java callers use getIsInitial and setIsInitial. The flag is true
     * while the next state belongs to a first load.
     */
    @get:JvmName("getIsInitial")
    @set:JvmName("setIsInitial")
    var isInitial: Boolean = true

    override fun addListener(view: CallHistoryRemoteView) {
        super.addListener(view)
        callHistoryRemoteManager.registerListener(callHistoryRemoteManagerListener)
    }

    override fun removeListener() {
        callHistoryRemoteManager.unregisterListener(callHistoryRemoteManagerListener)
        super.removeListener()
    }

    /**
     * Load remote call history items, or only the missed ones.
     */
    fun loadCalls() {
        // Resetting here makes LOADING show the full loading state and makes LOADED replace the
        // list instead of appending to it.
        isInitial = true
        if (missedCalls) {
            callHistoryRemoteManager.loadMissedCalls()
        } else {
            callHistoryRemoteManager.loadCalls()
        }
    }

    /**
     * Retry the loading of remote call history items.
     */
    fun retryCall() {
        isInitial = true
        // A retry takes the same path as a first load, so it also honours missedCalls.
        loadCalls()
    }

    /**
     * Load the next page of remote call history items.
     */
    fun loadMoreCalls() {
        // This leaves isInitial unchanged, so after a first page has loaded, the results are
        // appended through showMoreCalls.
        callHistoryRemoteManager.loadMoreItems()
    }

    /**
     * Dials the given phone number and navigates to the dialer view.
     */
    fun navigateToDialerView(phoneNumber: String) {
        telephoneManager.dial(phoneNumber)
        navigator.navigateToDialerView()
    }

    /**
     * The lazy delegate creates one instance, so unregisterListener receives the same object that
     * registerListener received.
     */
    private val callHistoryRemoteManagerListener: StateListener<RemoteCallHistoryState> by lazy {
        object : StateListener<RemoteCallHistoryState> {

            override fun onStateUpdate(state: State<RemoteCallHistoryState>) {
                // Updates run through the dispatcher. The view can be null there, for example
                // after removeListener, which is why every call uses ?.
                dispatcher.dispatch {
                    when (state.name) {
                        State.Name.LOADING -> {
                            if (isInitial) {
                                view?.hideErrorAndEmptyListStates()
                                view?.showLoading()
                            }
                            if (!isInitial) {
                                view?.showLoadMoreLoading()
                            }
                        }
                        State.Name.LOADED -> {
                            // A LOADED state is expected to carry a value; a null value throws
                            // here.
                            val remoteCallHistoryState = state.value!!
                            val onlyMissed = remoteCallHistoryState.onlyMissedCalls
                            // A state whose onlyMissedCalls differs from this presenter's mode is
                            // ignored. For example, a missed-calls presenter never renders an
                            // all-calls page.
                            if (onlyMissed != missedCalls) {
                                return@dispatch
                            }
                            view?.hideLoadMoreLoading()
                            with(remoteCallHistoryState.callHistoryRemoteList) {

                                // This returns before isInitial is cleared, so after an empty
                                // first page, a later LOADED still replaces the list.
                                if (calls.isEmpty()) {
                                    view?.showEmptyList()
                                    return@dispatch
                                }
                                view?.hideErrorAndEmptyListStates()
                                if (isInitial) {
                                    view?.showCalls(this.calls)
                                } else if (!isInitial) {
                                    view?.showMoreCalls(this.calls)
                                }
                                // The next-page listener is configured only when a URL is present
                                // and non-empty. A null or empty URL means there are no more
                                // pages.
                                nextPageUrl?.let {
                                    if (nextPageUrl.isNotEmpty()) {
                                        view?.configureListener()
                                    }
                                }
                                // From here on, LOADED pages are appended until loadCalls or
                                // retryCall sets the flag back to true.
                                isInitial = false
                            }
                        }
                        State.Name.ERROR -> {
                            view?.hideLoadMoreLoading()
                            if (isInitial) {
                                view?.showError()
                            } else if (!isInitial) {
                                view?.showMoreItemsMessageError()
                            }

                            // An error also ends the initial phase, so a later LOADED appends
                            // unless a load or retry resets the flag first.
                            isInitial = false
                        }
                        else -> {
                            // NO-OP
                        }
                    }
                }
            }
        }
    }

}
