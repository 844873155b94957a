/*
 * Tracks whether the agent's current call is on hold, as a state machine value. setup subscribes
 * to telephone updates, each handled on the dispatcher: a LOADED update caches the telephone and
 * resets the hold value once that call has finished. toggleOnHold uses the cached telephone to
 * call the hold service, logs analytics and moves to LOADED with the flag flipped, or to the error
 * state on failure. Until setup has delivered a LOADED telephone, toggling only calls
 * moveToCurrent.
 */
package com.jalvifen.agent.telephone.hold

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.OnCallHoldEvent
import com.jalvifen.agent.analytics.event.OnCallUnHoldEvent
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

class JalvifenOnHoldManager(
    private val telephoneManager: TelephoneManager,
    private val dispatcher: Dispatcher,
    private val onHoldService: OnHoldService,
    private val analyticsService: AnalyticsService,
    errorFactory: ErrorFactory,
    currentState: State<OnHold> = State(State.Name.IDLE, OnHold())
) : OnHoldManager(errorFactory, currentState) {

    /**
     * Latest telephone from a LOADED update, written only inside a dispatched block.
     */
    private var telephone: Telephone? = null

    override fun setup() {
        telephoneManager.registerListener(object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) {
                dispatcher.dispatch {
                    if(state.name == State.Name.LOADED){
                        telephone = state.value
                        disableOnHoldOnCallFinished()
                    }
                }
            }
        })
    }

    override fun toggleOnHold() {
        dispatcher.dispatch({
            if (telephone?.onCall == true) {
                moveToLoading()
                val onHold = currentState.value!!
                val isOnHold = onHold.enabled
                val callId = telephone!!.currentCall!!.providerAgentId

                if (isOnHold) {
                    onHoldService.unhold(callId)
                    analyticsService.logEvent(OnCallUnHoldEvent())
                } else {
                    analyticsService.logEvent(OnCallHoldEvent())
                    onHoldService.hold(callId)
                }

                Woodstock.log(TAG, Logger.LogLevel.TRACE, "Successfully toggled on hold.")
                // Example: enabled is false, so hold(callId) runs and the state becomes LOADED
                // with the flipped value passed as the first OnHold property.
                moveToLoaded(onHold.copy(isOnHold.not()))
            } else {
                Woodstock.log(TAG, Logger.LogLevel.TRACE, "Not on call. On hold not toggled.")
                moveToCurrent()
            }
        }, {
            val callId = telephone!!.currentCall!!.providerAgentId
            val providerId = telephone!!.currentCall!!.providerId

            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Failed to toggle on hold with call id: $callId and provider id: $providerId")
            Woodstock.log(TAG, Logger.LogLevel.ERROR, it)

            moveToError(it)
        })
    }

    /**
     * While the call is ongoing or no telephone is cached, nothing changes; once it has finished,
     * the state becomes LOADED with a freshly built OnHold.
     */
    internal fun disableOnHoldOnCallFinished() {
        if(telephone?.callFinished == true) {
            moveToLoaded(OnHold())
        }
    }

    companion object {
        const val TAG = "OnHold"
    }
}
