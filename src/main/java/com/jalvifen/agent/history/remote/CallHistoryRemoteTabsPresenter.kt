/*
 * Drives the remote call history tabs from CallHistoryRemoteManager's state: attaching a view
 * registers a listener, and detaching removes it. Each loading or loaded update applies the
 * permission and then the current filter, or hides the tabs when no permission is set. Filter
 * errors show a message. Filter and error view calls go through the dispatcher, while the
 * permission handling calls the view directly.
 */
package com.jalvifen.agent.history.remote

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.DialerOpenCallEvent
import com.jalvifen.agent.history.remote.filters.ActivityFilterError
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

class CallHistoryRemoteTabsPresenter(
    private val callHistoryRemoteManager: CallHistoryRemoteManager,
    private val dispatcher: Dispatcher,
    private val navigator: Navigator,
    private val analyticsService: AnalyticsService
) : BasePresenter<CallHistoryRemoteTabsView>() {

    /**
     * Both LOADING and LOADED assume state.value is non-null. A null permission leaves nothing to
     * show, so the tabs, the filter button and the permission view are rearranged for that case.
     */
    private val callHistoryRemoteManagerListener = object : StateListener<RemoteCallHistoryState> {
        override fun onStateUpdate(state: State<RemoteCallHistoryState>) {
            when (state.name) {
                State.Name.LOADING, State.Name.LOADED -> {
                    val permission = state.value!!.callHistoryPermission
                    if (permission != null) {
                        setPermissions(permission)
                        setFilters(state.value!!.callHistoryFilter)
                    } else
                        arrangeViewForNoPermissions()
                }

                State.Name.ERROR -> {
                    // Only ActivityFilterError changes the view; every other error is ignored
                    // here.
                    val error = state.error!!
                    if (error is ActivityFilterError)
                        dispatcher.dispatch { view?.showFilterError() }
                }

                else -> {
                }
            }
        }
    }

    private fun setFilters(callHistoryFilter: CallHistoryFilter) {
        // Tabs are shown before the filter choice, inside one dispatched block, so they appear for
        // either filter kind. A Filtered value whose type is neither of the two listed shows the
        // tabs but no filter.
        dispatcher.dispatch {
            view?.showActivityTabs()
            when (callHistoryFilter) {
                is CallHistoryFilter.NonFiltered -> view?.showNoFilter()
                is CallHistoryFilter.Filtered -> when (callHistoryFilter.currentFilter) {
                    CallHistoryFilterType.MY_AGENT -> {
                        view?.showMyActivityFilter()
                    }
                    CallHistoryFilterType.MY_RING_GROUPS -> {
                        view?.showMyRingGroupsFilter()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun addListener(view: CallHistoryRemoteTabsView) {
        super.addListener(view)
        callHistoryRemoteManager.registerListener(callHistoryRemoteManagerListener)
    }

    override fun removeListener() {
        // Unregistering comes before the base removal, the reverse of addListener's order.
        callHistoryRemoteManager.unregisterListener(callHistoryRemoteManagerListener)
        super.removeListener()
    }

    private fun arrangeViewForNoPermissions() {
        view?.showNoPermissionView()
        view?.hideFilterButton()
        view?.hideActivityTabs()
    }

    private fun setPermissions(permission: CallHistoryPermission) {
        // Only AGENT hides the filter button; any other permission leaves it as it is.
        if (permission == CallHistoryPermission.AGENT)
            view?.hideFilterButton()
    }

    fun navigateToDialerView() {
        analyticsService.logEvent(DialerOpenCallEvent())
        navigator.navigateToDialerView()
    }
}
