/*
 * Keeps the user's chosen remote call-history filter types, turns them into row states for the
 * filter sheet, and sends the final choice to the manager. While a view is attached, it listens to
 * the manager: each LOADED state resets the local set from the manager's filter and decides from
 * the permission which filter groups show. Toggling updates the set and redraws the rows at once,
 * but nothing reaches the manager until applyFilters, which stops listening before it starts the
 * load.
 */
package com.jalvifen.agent.history.remote.filters

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.history.remote.CallHistoryFilter
import com.jalvifen.agent.history.remote.CallHistoryFilterType
import com.jalvifen.agent.history.remote.CallHistoryPermission
import com.jalvifen.agent.history.remote.CallHistoryRemoteManager
import com.jalvifen.agent.history.remote.RemoteCallHistoryState
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

internal class CallHistoryRemoteFiltersPresenter(
    private val callHistoryRemoteManager: CallHistoryRemoteManager
) : BasePresenter<CallHistoryRemoteFiltersView>() {

    /**
     * Empty means no filter; a Filtered state replaces the whole set with a copy.
     */
    private var currentFilters = mutableSetOf<CallHistoryFilterType>()

    private val callHistoryRemoteManagerListener =
        object : StateListener<RemoteCallHistoryState> {
            // Only LOADED states are used, and they are assumed to carry a non-null value.
            override fun onStateUpdate(state: State<RemoteCallHistoryState>) {
                when (state.name) {
                    State.Name.LOADED -> {
                        setFilters(state.value!!.callHistoryFilter)
                        setPermissions(state.value!!.callHistoryPermission)
                    }

                    else -> Unit // No-op
                }
            }
        }

    /**
     * The view is stored first, so any state that arrives once the manager listener is registered
     * can reach it.
     */
    override fun addListener(view: CallHistoryRemoteFiltersView) {
        super.addListener(view)
        callHistoryRemoteManager.registerListener(callHistoryRemoteManagerListener)
    }

    /**
     * Unregisters before the view is cleared, so no manager update arrives with a half-removed
     * view.
     */
    override fun removeListener() {
        callHistoryRemoteManager.unregisterListener(callHistoryRemoteManagerListener)
        super.removeListener()
    }

    /**
     * Example: an empty set plus MY_AGENT becomes Filtered({MY_AGENT}), and the rows are redrawn
     * right away.
     */
    fun activateFilter(filter: CallHistoryFilterType) {
        currentFilters.add(filter)
        setFilters(convertToCallHistoryFilter(currentFilters))
    }

    fun deactivateFilter(filter: CallHistoryFilterType) {
        currentFilters.remove(filter)
        setFilters(convertToCallHistoryFilter(currentFilters))
    }

    /**
     * An empty set is sent as NonFiltered, and any other set as Filtered.
     */
    fun applyFilters() {
        val filter = convertToCallHistoryFilter(currentFilters)
        // The sheet closes on apply; the load's states come on the manager's thread and must not reach its views.
        callHistoryRemoteManager.unregisterListener(callHistoryRemoteManagerListener)
        callHistoryRemoteManager.filterCalls(filter)
    }

    /**
     * Builds two rows, agent first and ring groups second, and hands them to the view. In the
     * Filtered case, it also syncs the local set.
     */
    private fun setFilters(callHistoryFilter: CallHistoryFilter) {

        var models: List<CallHistoryRemoteFilterViewModel>

        when (callHistoryFilter) {
            is CallHistoryFilter.NonFiltered -> {
                models = listOf(
                    CallHistoryRemoteFilterViewModel(
                        CallHistoryFilterType.MY_AGENT,
                        false,
                        true
                    ),
                    CallHistoryRemoteFilterViewModel(
                        CallHistoryFilterType.MY_RING_GROUPS,
                        false,
                        true
                    )
                )
            }

            is CallHistoryFilter.Filtered -> {
                // The local set is replaced by a copy of the given filter's types.
                currentFilters = callHistoryFilter.filters.toMutableSet()
                // The rows depend only on currentFilter, not on which types the set holds. With
                // MY_AGENT, both rows are checked and ring groups is locked. With MY_RING_GROUPS,
                // only ring groups is checked.
                models = when (callHistoryFilter.currentFilter) {
                    CallHistoryFilterType.MY_AGENT -> {
                        listOf(
                            CallHistoryRemoteFilterViewModel(
                                CallHistoryFilterType.MY_AGENT,
                                true,
                                true
                            ),
                            CallHistoryRemoteFilterViewModel(
                                CallHistoryFilterType.MY_RING_GROUPS,
                                true,
                                false
                            )
                        )
                    }

                    CallHistoryFilterType.MY_RING_GROUPS -> {
                        listOf(
                            CallHistoryRemoteFilterViewModel(
                                CallHistoryFilterType.MY_AGENT,
                                false,
                                true
                            ),
                            CallHistoryRemoteFilterViewModel(
                                CallHistoryFilterType.MY_RING_GROUPS,
                                true,
                                true
                            )
                        )
                    }
                }
            }
        }
        // With no view attached the rows are dropped, though currentFilters has already been
        // updated.
        view?.setFilters(models)
    }

    private fun convertToCallHistoryFilter(filters: MutableSet<CallHistoryFilterType>) =
        if (filters.isEmpty()) CallHistoryFilter.NonFiltered else CallHistoryFilter.Filtered(filters)

    /**
     * ALL shows both groups, RING_GROUPS shows only the agent group, and AGENT or a missing
     * permission hides both.
     */
    private fun setPermissions(callHistoryPermission: CallHistoryPermission?) {
        when (callHistoryPermission) {
            CallHistoryPermission.ALL -> view?.enableAllFilters()
            CallHistoryPermission.RING_GROUPS -> {
                view?.disableAllFilters()
                view?.enableMyAgentFilter()
            }
            CallHistoryPermission.AGENT, null -> view?.disableAllFilters()
        }
    }
}
