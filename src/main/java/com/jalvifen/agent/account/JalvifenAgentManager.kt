/*
 * Loads the signed-in agent once a session reaches the loaded state, moving the inherited agent
 * state from loading to loaded or to error. setup must be called first so the session listener is
 * registered. Each successful load tags logs and analytics with the agent's ids and schedules a
 * session refresh using the agent's own period.
 */
package com.jalvifen.agent.account

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.logging.LogExtraDataProvider
import com.jalvifen.agent.session.Session
import com.jalvifen.agent.session.SessionManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name.IDLE
import com.jalvifen.agent.state.State.Name.LOADED
import com.jalvifen.agent.state.StateListener
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock

class JalvifenAgentManager constructor(
        private val sessionManager: SessionManager,
        private val agentService: AgentService,
        private val logExtraDataProvider: LogExtraDataProvider,
        private val analyticsService: AnalyticsService,
        private val dispatcher: Dispatcher,
        errorFactory: ErrorFactory,
        currentState: State<Agent> = State(IDLE)
) : AgentManager(errorFactory, currentState) {

    companion object {
        const val TAG = "Agent"
    }

    override fun setup() {
        sessionManager.registerListener(object : StateListener<Session> {
            override fun onStateUpdate(state: State<Session>) {
                dispatcher.dispatch {
                    val session = state.value
                    // A load starts only for a loaded session whose
                    // isSuccessfullySignedInAndWhitelistUnknown check passes; every other session
                    // state, including error, is ignored.
                    if (state.name == LOADED && session!!.isSuccessfullySignedInAndWhitelistUnknown()) {
                        Woodstock.log(TAG, LogLevel.TRACE, "Agent authorized load started.")
                        loadAgent()
                    }
                }
            }
        })
    }

    override fun loadAgent() {
        // The dispatcher gets two blocks: the first moves to loading, reads the agent and moves to
        // loaded; the second logs the failure it receives and moves to error.
        dispatcher.dispatch({
            moveToLoading()
            val agent = agentService.agent
            moveToLoaded(agent)
            Woodstock.log(TAG, LogLevel.TRACE, "Successfully loaded agent with id: ${agent.id}")
            logExtraDataProvider.agentId = agent.id
            logExtraDataProvider.accountId = agent.accountId
            analyticsService.apply {
                setUserId(agent.id)
                setAgentId(agent.id)
            }
            // The refresh is scheduled only after a successful load, since its period in minutes
            // comes from the loaded agent.
            sessionManager.scheduleAuthenticationRefresh(agent.refreshTokenPeriodicTimeInMinutes)
        }, {
            Woodstock.log(TAG, LogLevel.TRACE, "Failed to load agent.")
            Woodstock.log(TAG, LogLevel.ERROR, it)
            moveToError(it)
        })
    }
}
