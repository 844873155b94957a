/*
 * Keeps a per-agent list of recent search terms by saving and loading them through
 * RemoteAgentRecentSearchManager's state and a persistence object. setup registers with the agent
 * manager, and each agent update sets or clears agentId inside a dispatched task. saveSearchTerm
 * and loadSearchRecentTerms do nothing while agentId is empty, so setup must run and an agent must
 * load before either has any effect. All persistence work and state moves run through the
 * dispatcher, and failures are logged rather than thrown.
 */
package com.jalvifen.agent.agenttoagent.search

import androidx.annotation.VisibleForTesting
import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock

class JalvifenRemoteAgentRecentSearchManager(
    private val agentManager: AgentManager,
    @VisibleForTesting
    internal val remoteAgentSearchPersistence: RemoteAgentSearchPersistence,
    @VisibleForTesting
    internal val searchRecentSize: Int,
    @VisibleForTesting
    internal val clock: Clock,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    currentState: State<List<String>> = State(State.Name.IDLE, emptyList())
) : RemoteAgentRecentSearchManager(errorFactory, currentState) {

    /**
     * An empty string means there is no loaded agent; only the listener registered in setup writes
     * it.
     */
    @VisibleForTesting
    internal var agentId: String = ""

    // Nothing is read or written until an agent has been fetched
    private val isPersistenceNotAllowed: Boolean
        get() = agentId.isEmpty()

    override fun setup() {
        // Any state other than LOADED clears the id, so saves and loads stop until an agent loads
        // again.
        agentManager.registerListener(object : StateListener<Agent> {
            override fun onStateUpdate(state: State<Agent>) {
                dispatcher.dispatch {
                    if (state.name == State.Name.LOADED) {
                        // A LOADED state is expected to carry the agent, so its value is asserted
                        // non-null.
                        val agent = state.value!!
                        agentId = agent.id
                        Woodstock.log(TAG, LogLevel.TRACE, "Successfully fetched agent with id $agentId")
                    } else {
                        agentId = ""
                        Woodstock.log(TAG, LogLevel.TRACE, "Failed to fetch agent.")
                    }
                }
            }
        })
    }

    override fun saveSearchTerm(term: String) {
        // Whitespace-only terms are dropped; for example, "  " fails the check and nothing is
        // dispatched.
        if (term.trim().isNotBlank() && !isPersistenceNotAllowed) {
            dispatcher.dispatch(
                {
                    Woodstock.log(TAG, LogLevel.TRACE, "Saving '$term' in recent list of agent id: $agentId")

                    // Each term is stored with the current time from the injected clock, which
                    // tests can control.
                    remoteAgentSearchPersistence.saveTerm(agentId, term, clock.now())

                    Woodstock.log(TAG, LogLevel.TRACE, "Successfully saved '$term' in recent list of agent id: $agentId")
                },
                { error: Throwable ->
                    Woodstock.log(TAG, LogLevel.TRACE, "Failed to save '$term' in recent list of agent id: $agentId")
                    Woodstock.log(TAG, LogLevel.ERROR, error)
                }
            )
        }
    }

    override fun loadSearchRecentTerms(startedBy: String) {
        // This runs before dispatching, so a request made while a load is in progress is ignored
        // rather than queued.
        if (currentState.name != State.Name.LOADING && !isPersistenceNotAllowed) {
            dispatcher.dispatch(
                {
                    Woodstock.log(
                        TAG,
                        LogLevel.TRACE,
                        "Loading search recent terms started by '$startedBy' for agent id: $agentId"
                    )
                    moveToLoading()

                    // The search recent size is passed as the limit, together with the startedBy
                    // text.
                    val result = remoteAgentSearchPersistence.getSearchTerms(agentId, startedBy, searchRecentSize)

                    Woodstock.log(
                        TAG,
                        LogLevel.TRACE,
                        "Successfully loaded search recent terms $result (started by '$startedBy') for agent id: $agentId"
                    )
                    moveToLoaded(result)
                },
                { error: Throwable ->
                    Woodstock.log(
                        TAG,
                        LogLevel.TRACE,
                        "Failed to load search recent terms started by '$startedBy' for agent id: $agentId."
                    )
                    Woodstock.log(TAG, LogLevel.ERROR, error)
                    moveToError(error)
                    // Keep showing the previously loaded terms, if any
                    if (currentState.value!!.isNotEmpty()) {
                        moveToLoaded()
                    }
                }
            )
        }
    }

    companion object {
        /**
         * Every log line from this class uses this tag.
         */
        internal const val TAG = "AgentRecentSearch"
    }
}
