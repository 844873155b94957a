/*
 * Keeps the proximity sensor in step with the telephone state. After setup registers a listener on
 * the telephone manager, each loaded telephone update switches the sensor through the proximity
 * service and records a new ProximitySensor state. The state starts idle with status UNAVAILABLE
 * and moves to loaded after each update, or to error if that work fails.
 */
package com.jalvifen.agent.telephone.proximity

import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

internal class JalvifenProximityManager(
    private val telephoneManager: TelephoneManager,
    private val proximityService: ProximityService,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    currentState: State<ProximitySensor> = State(name = State.Name.IDLE, value = ProximitySensor())
) : ProximityManager(errorFactory = errorFactory, currentState = currentState) {

    companion object {
        const val TAG = "Proximity"
    }

    override fun setup() {
        telephoneManager.registerListener(object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) {
                dispatcher.dispatch {
                    // Idle or error telephone states are ignored, and a loaded state is expected
                    // to carry a value, since the !! throws otherwise.
                    if (state.name == State.Name.LOADED) {
                        updateProximity(state.value!!)
                    }
                }
            }
        })
    }

    fun updateProximity(telephone: Telephone) {
        dispatcher.dispatch({
            // The default initial state holds ProximitySensor(), so a value is present unless a
            // caller passed a state without one.
            val oldCurrentState = currentState.value!!
            val newCurrentState: ProximitySensor

            if (proximityService.isProximitySensorAvailable()) {
                // The sensor is on while a call is active or being dialed. For example,
                // dialing=true and onCall=false gives ENABLED, while both false gives DISABLED.
                if (telephone.onCall || telephone.dialing) {
                    proximityService.turnOnProximitySensor()
                    newCurrentState = oldCurrentState.copy(status = ProximitySensor.Status.ENABLED)
                } else {
                    proximityService.turnOffProximitySensor()
                    newCurrentState = oldCurrentState.copy(status = ProximitySensor.Status.DISABLED)
                }
            } else {
                // The status becomes UNAVAILABLE without any call to the service.
                newCurrentState = oldCurrentState.copy(status = ProximitySensor.Status.UNAVAILABLE)
            }

            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Proximity sensor status changed: ${newCurrentState.status.name}.")

            moveToLoaded(newCurrentState)
        }, {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, it)
            moveToError(it)
        })
    }
}
