/*
 * Tracks whether the speakerphone is on as a state machine, driving SpeakerService and logging
 * analytics events. setup must run first: it subscribes to telephone state, and each loaded update
 * stores the Telephone that toggleSpeaker later reads. toggleSpeaker flips the speaker only during
 * a call and otherwise reloads the unchanged value. When a call has finished with the speaker on,
 * the speaker is forced off. All work runs through the dispatcher, whose failure callback logs the
 * error and moves the machine to error.
 */
package com.jalvifen.agent.telephone.speaker

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.OnCallSpeakerOffEvent
import com.jalvifen.agent.analytics.event.OnCallSpeakerOnEvent
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock

class JalvifenSpeakerManager(private val telephoneManager: TelephoneManager,
                             private val speakerService: SpeakerService,
                             private val dispatcher: Dispatcher,
                             private val analyticsService: AnalyticsService,
                             errorFactory: ErrorFactory,
                             currentState: State<Speaker> = State(Name.IDLE, Speaker()))
    : SpeakerManager(errorFactory, currentState) {

    /**
     * Stays null until the first LOADED telephone update, so toggleSpeaker needs setup and that
     * update to have happened first.
     */
    private var telephone: Telephone? = null

    override fun setup() {
        telephoneManager.registerListener(object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) {
                disableSpeakerOnCallFinished(state)
            }
        })
    }

    override fun toggleSpeaker() {
        dispatcher.dispatch({
            moveToLoading()

            val speaker = currentState.value!!
            val telephone = telephone!!

            if (telephone.onCall) {
                // Requests the opposite of the stored value; for example, a stored false turns the
                // speaker on and the new state becomes speakerOn = true.
                speakerService.setSpeakerOn(!speaker.speakerOn)

                if (!speaker.speakerOn) analyticsService.logEvent(OnCallSpeakerOnEvent())
                else analyticsService.logEvent(OnCallSpeakerOffEvent())

                Woodstock.log(TAG, LogLevel.TRACE, "Successfully toggled speaker.")

                moveToLoaded(speaker.copy(speakerOn = !speaker.speakerOn))
            } else {
                Woodstock.log(TAG, LogLevel.TRACE, "Not on call. Speaker not toggled.")
                moveToLoaded(speaker)
            }
        }, {
            Woodstock.log(TAG, LogLevel.TRACE, "Failed to toggle speaker.")
            Woodstock.log(TAG, LogLevel.ERROR, it)
            moveToError(it)
        })
    }

    private fun disableSpeakerOnCallFinished(state: State<Telephone>) {
        dispatcher.dispatch({
            // Non-LOADED telephone states are ignored, leaving the speaker state and the stored
            // telephone unchanged.
            if (state.name == Name.LOADED) {
                telephone = state.value!!

                moveToLoading()

                val speaker = currentState.value!!

                // Switches off only when the call is finished and the speaker is on; every other
                // loaded update still replaces the stored telephone.
                if (telephone!!.callFinished && speaker.speakerOn) {
                    Woodstock.log(TAG, LogLevel.TRACE, "Telephone is ready and speaker is enabled. Disabling speaker.")

                    speakerService.setSpeakerOn(false)

                    Woodstock.log(TAG, LogLevel.TRACE, "Speaker disabled.")

                    moveToLoaded(currentState.value!!.copy(speakerOn = false))
                } else moveToCurrent()
            }
        }, {
            Woodstock.log(TAG, LogLevel.TRACE, "Failed to disable speaker.")
            Woodstock.log(TAG, LogLevel.ERROR, it)
            moveToError(it)
        })
    }

    companion object {
        const val TAG = "Speaker"
    }
}
