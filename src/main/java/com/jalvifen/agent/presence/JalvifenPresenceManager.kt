/*
 * Tracks the signed-in agent's presence by reacting to session and agent updates and keeping a
 * PresenceStatus state. A loaded agent stores its id and statuses, then opens a real-time
 * subscription whose listener applies incoming presence changes. A session that is no longer
 * signed in and whitelisted tears that subscription down and returns to idle. Status changes go
 * through presenceService, and all state changes run as dispatcher tasks. setup must be called
 * first, since it registers both listeners.
 */
package com.jalvifen.agent.presence

import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.PresenceChangedEvent
import com.jalvifen.agent.session.Session
import com.jalvifen.agent.session.SessionManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock

class JalvifenPresenceManager(
        private val sessionManager: SessionManager,
        private val agentManager: AgentManager,
        private val presenceService: PresenceService,
        internal val analyticsService: AnalyticsService,
        private val realTimePresenceServiceFactory: RealTimePresenceServiceFactory,
        private val retryTime: Long,
        private val dispatcher: Dispatcher,
        errorFactory: ErrorFactory,
        currentState:  State<PresenceStatus> = State(State.Name.IDLE, PresenceStatus()),
        private var realTimePresenceService: RealTimePresenceService? = null
) : PresenceManager(errorFactory, currentState) {

    override fun setup() {
        // The state stays loading until the agent listener receives a LOADED agent.
        moveToLoading()
        sessionManager.registerListener(object : StateListener<Session> {
            override fun onStateUpdate(state: State<Session>) {
                // Any session that is not signed in and whitelisted tears down the real-time
                // subscription and returns to idle. This is decided as the update arrives, so that
                // disconnect cancels only work queued before it, never a newer agent's subscribe.
                val session = state.value!!
                if (!session.isSuccessfullySignedInAndWhitelisted()) {
                    Woodstock.log(TAG, LogLevel.TRACE, "Agent not signed in. Unsubscribe from presence update service.")
                    disconnect()
                }
            }
        })

        agentManager.registerListener(object : StateListener<Agent> {
            override fun onStateUpdate(state: State<Agent>) {
                dispatcher.dispatch({
                    // Agent states other than LOADED are ignored here, so a failing agent load
                    // leaves the state loading.
                    if (state.name == State.Name.LOADED) {
                        val agent = state.value!!
                        val statuses = agent.statuses
                        val agentId = agent.id
                        // The copy keeps the current presence and replaces only the agent id and
                        // statuses.
                        moveToLoaded(currentState.value!!.copy(agentId = agentId, statuses = statuses))

                        Woodstock.log(TAG, LogLevel.TRACE, "Subscribe to presence update service for agent id: ${agent.id}.")
                        subscribe(agent.id)
                    }
                })
            }
        })
    }

    override fun updateStatus(statusId: String) {
        dispatcher.dispatch({

            moveToLoading()
            val status = currentState.value!!
            val result = presenceService.updatePresence(status.agentId, statusId)
            // When viaPresence is true the state is left loading, and the new presence is expected
            // to arrive through the real-time listener's onPresenceUpdate.
            if (!result.viaPresence) {
                moveToLoaded(status.copy(presence = result.presence))
            }
            Woodstock.log(TAG, LogLevel.TRACE, "Presence update requested for status $statusId. Via Presence? : ${result.viaPresence}")
        }, {
            Woodstock.log(TAG, LogLevel.TRACE, "Failed to update presence to status $statusId")
            Woodstock.log(TAG, LogLevel.ERROR, it)
            moveToError(it)
            // Return to the last known status after reporting the error
            moveToLoaded(currentState.value!!)
        })
    }

    internal fun disconnect() {
        dispatcher.cancelAll()

        dispatcher.dispatch({
            moveToLoading()
            try {
                // Exceptions from disconnect are swallowed so that unregisterListener and
                // moveToIdle still run.
                realTimePresenceService?.disconnect()
            } catch (ignored: Exception) {
            }
            realTimePresenceService?.unregisterListener()
            Woodstock.log(TAG, LogLevel.TRACE, "Successfully unsubscribed from presence update service.")

            // The field keeps the disconnected service, and a later subscribe disconnects and
            // unregisters it again before replacing it.
            moveToIdle()
        }, {
            Woodstock.log(TAG, LogLevel.ERROR, it)
        })
    }

    internal fun subscribe(agentId: String) {
        // The listener captures agentId, so an update error re-subscribes for the same agent even
        // if the state has moved on.
        val updateListener = object : PresenceUpdateListener {
            override fun onPresenceUpdate(presence: Presence) {
                dispatcher.dispatch({
                    val presenceState = currentState.value!!
                    // The analytics event pairs the previous status id with the incoming one, so
                    // it must be read before the state is overwritten.
                    analyticsService.logEvent(PresenceChangedEvent(presenceState.presence.statusId, presence.statusId))
                    moveToLoaded(presenceState.copy(presence = presence))
                    Woodstock.log(TAG, LogLevel.TRACE, "Presence updated: $presence")
                })
            }

            override fun onPresenceUpdateError(throwable: Throwable) {
                dispatcher.dispatch({
                    Woodstock.log(TAG, LogLevel.ERROR, throwable)
                    Woodstock.log(TAG, LogLevel.ERROR, "Error in presence updates. Re-subscribing.")
                    // Re-subscribing goes through the same teardown-and-create path, which
                    // replaces the failed service.
                    subscribe(agentId)
                })

            }
        }

        dispatcher.dispatchRetry({

            // The previous service is torn down first, so a re-subscribe does not leave an earlier
            // connection with its listener still registered.
            try {
                realTimePresenceService?.disconnect()
            } catch (ignored: Exception) {
            }

            realTimePresenceService?.unregisterListener()

            // Each attempt fetches a fresh subscription, and the listener is registered before
            // connect so that updates arriving right after connect reach it.
            realTimePresenceService = realTimePresenceServiceFactory.create(presenceService.getPresenceSubscription(agentId))
            realTimePresenceService?.registerListener(updateListener)
            realTimePresenceService?.connect()
            realTimePresenceService?.subscribe()
            Woodstock.log(TAG, LogLevel.TRACE, "Successfully subscribed for presence updates.")
        }, retryTime, {
            Woodstock.log(TAG, LogLevel.ERROR, "Error obtaining presence subscription. Waiting $retryTime seconds to retry.")
            Woodstock.log(TAG, LogLevel.ERROR, it)
        }, {
            Woodstock.log(TAG, LogLevel.ERROR, it)
            Woodstock.log(TAG, LogLevel.ERROR, "Error subscribing for presence updates. Re-subscribing.")
        })
    }

    companion object {
        const val TAG = "Presence"
    }
}
