/*
 * Sends heartbeats in response to presence and telephone changes and keeps the last sent heartbeat
 * as its state. setup registers both listeners, and every reaction runs as dispatched work. Each
 * send is a further dispatched job that goes from loading to loaded and logs an analytics event
 * with the time since the previous heartbeat. Presence updates send only when no presence is known
 * or the status leaves offline; otherwise only the presence is recorded. A new call id while on a
 * call also sends. Idle presence cancels pending work and resets the state to an empty Heartbeat.
 */
package com.jalvifen.agent.heartbeat

import com.jalvifen.agent.account.Status
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.HearbeatEvent
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.presence.PresenceManager
import com.jalvifen.agent.presence.PresenceStatus
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

class JalvifenHeartbeatManager(private val presenceManager: PresenceManager,
                               private val telephoneManager: TelephoneManager,
                               private val heartBeatService: HeartBeatService,
                               private val clock: Clock,
                               private val analyticsService: AnalyticsService,
                               private val dispatcher: Dispatcher,
                               errorFactory: ErrorFactory,
                               currentState: State<Heartbeat> = State(State.Name.IDLE, Heartbeat()))
    : HeartbeatManager(errorFactory, currentState) {

    companion object {
        const val TAG = "HeartBeat"
    }

    /**
     * Provider id of the call that last triggered a send, so repeated updates for the same call
     * send once. It is not cleared when a call ends or on reset, so only a different id triggers
     * again.
     */
    private var lastCallId: String? = null

    override fun setup() {
        presenceManager.registerListener(
                object : StateListener<PresenceStatus> {
                    override fun onStateUpdate(state: State<PresenceStatus>) {
                        dispatcher.dispatch({
                            if (state.name == State.Name.LOADED) {
                                val presence = state.value!!
                                val heartbeat = Heartbeat(clock.now(), presence)
                                when {
                                    //No presence known yet, e.g. first request after the app start or after a clean
                                    currentState.value?.presence == null -> sendHeartbeat(heartbeat, 0)
                                    // Elapsed time counts from the last send, e.g. a previous
                                    // timestamp of 1000 and now 61000 gives 60000.
                                    isStatusChangingFromOffline(currentState.value?.presence!!, presence) -> {
                                        sendHeartbeat(heartbeat, heartbeat.timestamp - currentState.value?.timestamp!!)
                                    }
                                    else -> moveToIdle(currentState.value!!.copy(presence = presence))
                                }
                            } else if (state.name == State.Name.IDLE) {
                                // Idle presence means the presence source stopped; loading or
                                // error presence states are ignored here.
                                cleanHeartbeat()
                            }
                        })
                    }
                }
        )

        telephoneManager.registerListener(
                object : StateListener<Telephone> {
                    override fun onStateUpdate(state: State<Telephone>) {
                        dispatcher.dispatch({
                            if (state.name == State.Name.LOADED) {

                                val telephone = state.value!!
                                if (telephone.onCall) {
                                    // A call with no current call gives a null providerId, which
                                    // differs from a non-null lastCallId once.
                                    if (telephone.currentCall?.providerId != lastCallId) {
                                        lastCallId = telephone.currentCall?.providerId
                                        // Presence may still be null here, in which case the
                                        // heartbeat is sent without one.
                                        val heartbeat = Heartbeat(clock.now(), currentState.value?.presence)
                                        sendHeartbeat(
                                                heartbeat,
                                                heartbeat.timestamp - currentState.value!!.timestamp
                                        )
                                    }
                                }
                            }
                        })
                    }
                })

    }

    private fun cleanHeartbeat() {
        dispatcher.cancelAll()
        // The reset is dispatched after cancelAll is called, not before it.
        dispatcher.dispatch({
            Woodstock.log(TAG,
                    Logger.LogLevel.TRACE,
                    "Presence update service unsubscribed, clean the Hearbeat")
            moveToIdle(Heartbeat())
        })
    }

    private fun sendHeartbeat(heartbeat: Heartbeat, timeElapsed: Long) {
        dispatcher.dispatch({
            moveToLoading()
            heartBeatService.sendHeartbeat()
            analyticsService.logEvent(HearbeatEvent(timeElapsed))
            // The new timestamp and presence become state only after the service call returns
            // without failing.
            moveToLoaded(heartbeat)
            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Heartbeat sent")
        }, {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Heartbeat error: $it")
            moveToError(it)
            // On failure, state returns to loaded with the old timestamp but the new presence. The
            // offline check then sees the new presence, and elapsed time still counts from the
            // last successful send.
            moveToLoaded(currentState.value!!.copy(presence = heartbeat.presence))
        })
    }

    private fun isStatusChangingFromOffline(currentPresence: PresenceStatus, newPresence: PresenceStatus): Boolean {
        // True only when leaving offline, e.g. OFFLINE to any other type; going from online to
        // offline gives false.
        return (currentPresence.currentStatus.type == Status.Type.OFFLINE && newPresence.currentStatus.type != Status.Type.OFFLINE)
    }

}
