/*
 * Keeps a remote call history state in step with the logged-in agent and a remote service. setup
 * registers an agent listener that, once the agent is LOADED, stores its id, derives a call
 * history permission from its permission list, and restores the persisted filters, cut down to
 * what that permission allows. Full, missed-only, filtered and paging loads run through the
 * dispatcher: each moves the state to LOADING, queries the service, and ends in LOADED or in
 * error. agentId is set only when an agent reaches LOADED, so filterCalls needs that first, and
 * loadMoreItems needs a list already loaded.
 */
package com.jalvifen.agent.history.remote

import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.history.remote.CallHistoryFilter.Filtered
import com.jalvifen.agent.history.remote.CallHistoryFilter.NonFiltered
import com.jalvifen.agent.history.remote.CallHistoryFilterType.MY_AGENT
import com.jalvifen.agent.history.remote.CallHistoryFilterType.MY_RING_GROUPS
import com.jalvifen.agent.history.remote.CallHistoryPermission.AGENT
import com.jalvifen.agent.history.remote.CallHistoryPermission.ALL
import com.jalvifen.agent.history.remote.CallHistoryPermission.RING_GROUPS
import com.jalvifen.agent.history.remote.filters.ActivityFilterError
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.woodstock.Logger.LogLevel.ERROR
import com.jalvifen.woodstock.Logger.LogLevel.TRACE
import com.jalvifen.woodstock.Woodstock.Companion.log

/**
 * Remote call history implementation
 *
 * @param callHistoryRemoteService decouples the service that retrieves the callHistoryRemoteList
 * @param dispatcher used to dispatch [CallHistoryRemoteService] operations
 * @param agentManager the agent manager that will provide the logged agent information
 * @param errorFactory generates [Throwable]
 * @param currentState current state reflected by this manager ([RemoteCallHistoryState])
 */
class JalvifenCallHistoryRemoteManager(
    private val callHistoryRemoteService: CallHistoryRemoteService,
    private val dispatcher: Dispatcher,
    private val agentManager: AgentManager,
    private val callHistoryFilterPersistence: CallHistoryFilterPersistence,
    errorFactory: ErrorFactory,
    currentState: State<RemoteCallHistoryState> = State(State.Name.IDLE, RemoteCallHistoryState())
) : CallHistoryRemoteManager(errorFactory, currentState) {

    companion object {
        const val TAG = "CallHistoryRemote"
    }

    /** Current agent id for which the call history list is operating */
    private lateinit var agentId: String

    /**
     * Only LOADED agent updates act; other states leave the stored id and the state unchanged. A
     * later LOADED agent replaces agentId and re-reads its own filters.
     */
    override fun setup() {
        agentManager.registerListener(object : StateListener<Agent> {
            override fun onStateUpdate(state: State<Agent>) {
                if (state.name == State.Name.LOADED) {
                    agentId = state.value!!.id
                    val callHistoryPermission = state.value!!.permissions.toCallHistoryPermission()
                    // Intersecting with the permission drops stored filter types the agent may not
                    // use. For example, stored {MY_AGENT, MY_RING_GROUPS} with RING_GROUPS
                    // permission becomes Filtered({MY_AGENT}).
                    val sanitizedFilters = callHistoryFilterPersistence.getFilters(agentId).sanitize(
                            callHistoryPermission
                    )

                    // The copy keeps the existing list and missed-calls flag, replacing only the
                    // filter and the permission.
                    moveToLoaded(
                            currentState.value!!.copy(
                                    callHistoryFilter = sanitizedFilters,
                                    callHistoryPermission = callHistoryPermission
                            )
                    )
                }
            }
        })
    }

    /**
     * Uses whatever filter the current state holds. The error callback logs the throwable and
     * moves the state to error with it.
     */
    override fun loadCalls() {
        dispatcher.dispatch(
            execute = {
                moveToLoading()

                loadFromGateway(false)
            },
            error = { throwable ->
                log(TAG, TRACE, "Failed to load remote call history list")
                log(TAG, ERROR, throwable)
                moveToError(throwable)
            }
        )
    }

    /**
     * Same as loadCalls, but the resulting state records onlyMissedCalls as true, so a later
     * filterCalls keeps the missed-only mode.
     */
    override fun loadMissedCalls() {
        dispatcher.dispatch(
            execute = {
                moveToLoading()

                loadFromGateway(true)
            },
            error = { throwable ->
                log(TAG, TRACE, "Failed to load remote call history list")
                log(TAG, ERROR, throwable)
                moveToError(throwable)
            }
        )
    }

    override fun loadMoreItems() {
        // Skips while a load is in progress, so the same next page is not requested twice.
        if (currentState.name == State.Name.LOADING) return

        // Throws IllegalArgumentException if no list has been loaded yet; this happens on the
        // caller's side, before anything is dispatched.
        val remoteList = requireNotNull(currentState.value!!.callHistoryRemoteList) { "There's no current remoteList!" }
        val nextPageUrl = remoteList.nextPageUrl

        // A null or empty next page URL marks the last page.
        if (nextPageUrl.isNullOrEmpty()) {
            log(TAG, TRACE, "There's no more pages to load.")
            return
        }

        log(TAG, TRACE, "Loading more calls...")

        // remoteList is captured before dispatch, so the appended list is built from that
        // snapshot. For example, 20 held calls plus a page of 20 gives 40 calls and takes the new
        // page's next URL.
        dispatcher.dispatch(
            execute = {
                moveToLoading()

                val moreItemsRemoteList = callHistoryRemoteService.loadMoreItems(nextPageUrl)

                moveToLoaded(
                    currentState.value!!.copy(
                        callHistoryRemoteList = CallHistoryRemoteList(
                            calls = remoteList.calls + moreItemsRemoteList.calls,
                            nextPageUrl = moreItemsRemoteList.nextPageUrl
                        )
                    )
                )

                val callHistorySize = remoteList.calls.size + moreItemsRemoteList.calls.size

                log(TAG, TRACE, "Successfully loaded more calls. Currently $callHistorySize results.")
            },
            error = { throwable ->
                log(TAG, ERROR, "Failed to load more calls: $throwable")
                moveToError(throwable)
            }
        )
    }

    /**
     * previousFilter is read before dispatch so the error path can restore it.
     */
    override fun filterCalls(filter: CallHistoryFilter) {
        val previousFilter = currentState.value!!.callHistoryFilter

        // The new filter goes into the LOADING state first because loadFromGateway reads the
        // filter from the current state. Persistence is touched only after the load returns:
        // NonFiltered clears the agent's stored filters, and Filtered saves them. On failure the
        // state passes through error with ActivityFilterError and then ends LOADED with the
        // earlier filter.
        dispatcher.dispatch(
            execute = {
                log(TAG, TRACE, "Activity filter was set: $filter")
                moveToLoading(
                    value = currentState.value!!.copy(
                        callHistoryFilter = filter
                    )
                )

                loadFromGateway(currentState.value!!.onlyMissedCalls)

                when (filter) {
                    is NonFiltered -> callHistoryFilterPersistence.clearFilters(agentId)
                    is Filtered -> callHistoryFilterPersistence.saveFilters(agentId, filter)
                }
            },
            error = { throwable ->
                log(TAG, TRACE, "Failed to load filtered calls.")
                log(TAG, ERROR, throwable)

                moveToError(error = ActivityFilterError)

                moveToLoaded(
                    currentState.value!!.copy(
                        callHistoryFilter = previousFilter
                    )
                )
            }
        )
    }

    /**
     * Load [RemoteCallHistoryState] from gateway.
     *
     * @param missedCallsOnly true to load missed calls only, false otherwise
     */
    private fun loadFromGateway(missedCallsOnly: Boolean) {
        // With no state value, NonFiltered is used and the permission stays null.
        val filter = currentState.value?.callHistoryFilter ?: NonFiltered
        val callHistoryPermission = currentState.value?.callHistoryPermission

        val callHistoryRemoteList = if (missedCallsOnly) {
            callHistoryRemoteService.loadMissedCalls(filter)
        } else {
            callHistoryRemoteService.loadCalls(filter)
        }

        log(TAG, TRACE, "Successfully to loaded remote call history list")

        // A fresh state is built rather than a copy, so any earlier list is replaced by the first
        // page, including pages appended by loadMoreItems.
        val remoteCallHistoryState = RemoteCallHistoryState(
            onlyMissedCalls = missedCallsOnly,
            callHistoryRemoteList = callHistoryRemoteList,
            callHistoryFilter = filter,
            callHistoryPermission = callHistoryPermission
        )

        moveToLoaded(remoteCallHistoryState)
    }

    /**
     * Sanitizes [CallHistoryFilter] to remove any [CallHistoryFilterType] that the agent is not allowed to filter
     * by.
     *
     * @param callHistoryPermission the agent [CallHistoryPermission]
     * @return the sanitized [CallHistoryFilter]
     */
    private fun CallHistoryFilter.sanitize(callHistoryPermission: CallHistoryPermission?): CallHistoryFilter {
        // NonFiltered input, or a Filtered whose types are all disallowed, gives an empty set and
        // therefore NonFiltered. A null permission allows no filter types.
        val filters = if (this is Filtered) {
            this.filters.intersect(callHistoryPermission.getFiltersAllowedByPermission())
        } else setOf()

        return if (filters.isNotEmpty()) Filtered(filters) else NonFiltered
    }

    /**
     * Get filters allowed by a certain user permissions
     *
     * @receiver the required permission
     * @return the allowed filters
     */
    private fun CallHistoryPermission?.getFiltersAllowedByPermission() =
            when (this) {
                // ALL allows both filter types, while RING_GROUPS allows only MY_AGENT. AGENT and
                // a missing permission allow none.
                ALL -> setOf(MY_AGENT, MY_RING_GROUPS)
                RING_GROUPS -> setOf(MY_AGENT)
                AGENT -> setOf()
                null -> setOf()
            }

    private fun List<Agent.Permission>.toCallHistoryPermission() =
            when {
                // Checks run from broadest to narrowest, so an agent holding several call history
                // permissions gets the broadest one. Holding none gives null.
                contains(
                        Agent.Permission.CALL_HISTORY_ALL
                ) -> ALL
                contains(Agent.Permission.CALL_HISTORY_RING_GROUPS) -> RING_GROUPS
                contains(Agent.Permission.CALL_HISTORY_AGENT) -> AGENT
                else -> null
            }
}
