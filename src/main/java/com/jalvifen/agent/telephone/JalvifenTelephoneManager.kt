/*
 * Turns user phone actions into calls on the inbound and outbound managers and the voice service,
 * and keeps one combined telephone state that holds both the inbound and the outbound call. setup
 * registers listeners so that each LOADED state from either manager is copied into the current
 * InOutTelephone and published with moveToLoaded, so setup must run before those updates are seen.
 * Every action runs in dispatcher.dispatch, reads the current value and checks a guard flag such
 * as onCall, ringing or readyToDial. It then either delegates, or logs and calls moveToCurrent.
 * Actions that pass a second lambda log the failure it receives and also fall back to
 * moveToCurrent.
 */
package com.jalvifen.agent.telephone

import com.jalvifen.agent.agenttoagent.AgentUnavailableForCallError
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.OnCallMuteEvent
import com.jalvifen.agent.analytics.event.OnCallUnMuteEvent
import com.jalvifen.agent.remote.RemoteAgentStatus
import com.jalvifen.agent.remote.RemoteAgentStatusService
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.inbound.InboundManager
import com.jalvifen.agent.telephone.outbound.OutboundManager
import com.jalvifen.agent.telephone.transfer.Transfer
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Logger.LogLevel.TRACE
import com.jalvifen.woodstock.Woodstock

internal class JalvifenTelephoneManager(
    private val outboundManager: OutboundManager,
    private val inboundManager: InboundManager,
    private val voiceService: VoiceService,
    private val remoteAgentStatusService: RemoteAgentStatusService,
    private val dispatcher: Dispatcher,
    private val analyticsService: AnalyticsService,
    errorFactory: ErrorFactory,
    currentState: State<Telephone> = State(State.Name.IDLE, InOutTelephone())
) : TelephoneManager(errorFactory, currentState) {

    companion object {
        internal const val TAG = "Telephone"
    }

    override fun setup() {

        // Every state name other than LOADED from either manager is ignored, so only LOADED states
        // change the combined telephone.
        inboundManager.registerListener(object : StateListener<Call> {

            override fun onStateUpdate(state: State<Call>) {

                // The update is applied inside dispatcher.dispatch, the same path the actions
                // below use, and not directly in the listener callback.
                dispatcher.dispatch {

                    when (state.name) {
                        State.Name.LOADED -> {

                            // No null check here, so an inbound LOADED state with a null value
                            // clears the inbound call.
                            val call = state.value
                            // The cast needs the current value to be a non-null InOutTelephone, as
                            // the default constructor state provides; any other Telephone or a
                            // null value makes it throw.
                            val inOutTelephone = currentState.value as InOutTelephone
                            // copy replaces only inboundCall, so the outbound call and the
                            // transfer already held are kept.
                            val newTelephone = inOutTelephone.copy(inboundCall = call)

                            moveToLoaded(newTelephone)
                        }
                        else -> {}
                    }
                }
            }
        })

        outboundManager.registerListener(object : StateListener<Call> {

            override fun onStateUpdate(state: State<Call>) {

                dispatcher.dispatch {

                    when (state.name) {
                        State.Name.LOADED -> {

                            // Unlike the inbound listener, a LOADED outbound state with a null
                            // value throws here instead of clearing the outbound call.
                            val finishedCall = state.value!!
                            val inOutTelephone = currentState.value as InOutTelephone
                            val newTelephone = inOutTelephone.copy(outboundCall = finishedCall)

                            moveToLoaded(newTelephone)
                        }
                        else -> {}
                    }
                }
            }
        })
    }

    override fun hangUp() {

        dispatcher.dispatch({

            val inOutTelephone = currentState.value as InOutTelephone

            if (inOutTelephone.onCall) {

                // The loading state is set before the voice service call, and if hangUp throws,
                // the failure lambda below calls moveToCurrent; the success log only means hangUp
                // returned.
                moveToLoading()
                voiceService.hangUp()

                Woodstock.log(TAG, TRACE, "Successfully hanged up call.")
            } else {
                Woodstock.log(TAG, TRACE, "Not on call. Can not hang up call.")
                moveToCurrent()
            }

        }, {

            Woodstock.log(TAG, TRACE, "Failed to hang up call.")
            Woodstock.log(TAG, Logger.LogLevel.ERROR, it)

            moveToCurrent()
        })
    }

    override fun call(phoneNumber: String) {

        // This block has no failure lambda, unlike hangUp, and when readyToDial holds it leaves
        // the state untouched after handing the number to outboundManager.call.
        dispatcher.dispatch {

            val inOutTelephone = currentState.value as InOutTelephone
            if (inOutTelephone.readyToDial) {
                outboundManager.call(phoneNumber)
            } else {
                Woodstock.log(
                    TAG,
                    TRACE,
                    "Not ready to dial. Can not call number $phoneNumber."
                )
                moveToCurrent()
            }
        }

    }

    override fun callToAgent(contactAgentId: String) {

        dispatcher.dispatch({

            val inOutTelephone = currentState.value as InOutTelephone
            if (inOutTelephone.readyToDial) {

                // The status lookup runs inside the dispatch, so an exception from the status
                // service reaches the failure lambda below.
                if (isAgentAvailableToCall(contactAgentId)) {
                    outboundManager.callToAgent(contactAgentId)

                } else {
                    // Publishes the unavailable error and then the unchanged telephone as loaded,
                    // so observers see the error followed by the same telephone value.
                    moveToError(AgentUnavailableForCallError())
                    moveToLoaded(currentState.value!!)
                }

            } else {
                Woodstock.log(
                    TAG,
                    TRACE,
                    "Not ready to dial. Can not call agent with id $contactAgentId."
                )
                moveToCurrent()
            }

        }, {

            Woodstock.log(TAG, TRACE, "Failed to call agent with id $contactAgentId")
            Woodstock.log(TAG, Logger.LogLevel.ERROR, it)

            moveToCurrent()

        })

    }

    private fun isAgentAvailableToCall(contactAgentId: String): Boolean {
        val agent = remoteAgentStatusService.getAgent(contactAgentId)

        // AVAILABLE, AWAY and UNKNOWN all count as callable, so an agent whose status is unknown
        // is still called; every other status is logged and refused.
        return when (agent.status) {
            RemoteAgentStatus.AVAILABLE, RemoteAgentStatus.AWAY, RemoteAgentStatus.UNKNOWN -> {
                true
            }
            else -> {

                Woodstock.log(
                    TAG,
                    TRACE,
                    "Agent status invalid: ${agent.status}," +
                            "not call agent with id $contactAgentId."
                )

                false
            }
        }
    }

    override fun accept() {

        dispatcher.dispatch {
            val inOutTelephone = currentState.value as InOutTelephone

            // Accept, like reject below, acts only while ringing; otherwise the state is
            // republished through moveToCurrent.
            if (inOutTelephone.ringing) {
                inboundManager.accept()

                Woodstock.log(
                    TAG,
                    TRACE,
                    "Call accepted"
                )
            } else {
                Woodstock.log(TAG, TRACE, "Not ringing. Can not accept call.")
                moveToCurrent()
            }
        }
    }

    override fun reject() {

        dispatcher.dispatch {
            val inOutTelephone = currentState.value as InOutTelephone

            if (inOutTelephone.ringing) {
                inboundManager.reject()

                Woodstock.log(
                    TAG,
                    TRACE,
                    "Call rejected"
                )
            } else {
                Woodstock.log(TAG, TRACE, "Not ringing. Can not reject call.")

                moveToCurrent()
            }
        }
    }

    override fun dial(phoneNumber: String) {

        dispatcher.dispatch {
            val inOutTelephone = currentState.value as InOutTelephone

            // Like call, dial has no failure lambda, and it logs success as soon as
            // outboundManager.dial returns.
            if (inOutTelephone.readyToDial) {

                outboundManager.dial(phoneNumber)
                Woodstock.log(
                    TAG,
                    TRACE,
                    "Successfully dialed phone number"
                )
            } else {
                Woodstock.log(TAG, TRACE, "Not ready to dial. Phone number not dialed.")
                moveToCurrent()
            }
        }
    }

    override fun toggleMute() {

        dispatcher.dispatch({

            val inOutTelephone = currentState.value as InOutTelephone

            if (inOutTelephone.onCall) {
                moveToLoading()

                // currentCall!! relies on onCall being true only when currentCall is set. The
                // analytics event is logged before the voice service call, so it is recorded even
                // if mute or unmute then throws.
                if (inOutTelephone.currentCall!!.muted) {
                    analyticsService.logEvent(OnCallUnMuteEvent())
                    voiceService.unmute()
                } else {
                    analyticsService.logEvent(OnCallMuteEvent())
                    voiceService.mute()
                }

                Woodstock.log(TAG, TRACE, "Successfully toggled mute.")
            } else {
                Woodstock.log(TAG, TRACE, "Not on call. Mute not toggled.")
                moveToCurrent()
            }

        }, {

            Woodstock.log(TAG, TRACE, "Failed to toggle mute.")
            Woodstock.log(TAG, Logger.LogLevel.ERROR, it)

            moveToCurrent()
        })
    }

    override fun sendDigit(digit: String) {

        dispatcher.dispatch({

            val inOutTelephone = currentState.value as InOutTelephone

            if (inOutTelephone.onCall) {
                // Unlike hangUp and toggleMute, this action ends with moveToLoaded itself once the
                // digit is sent.
                moveToLoading()
                voiceService.sendDigit(digit)

                Woodstock.log(
                    TAG,
                    TRACE,
                    "Successfully sent digit $digit."
                )
                moveToLoaded()
            } else {
                Woodstock.log(
                    TAG,
                    TRACE,
                    "Not on call. Digit $digit not sent."
                )
                moveToCurrent()
            }
        }, {

            Woodstock.log(
                TAG,
                TRACE,
                "Failed to send digit $digit."
            )
            Woodstock.log(TAG, Logger.LogLevel.ERROR, it)

            moveToCurrent()
        })
    }

    override fun updateTransferData(transfer: Transfer?) {

        dispatcher.dispatch {

            val inOutTelephone = currentState.value as InOutTelephone
            // A null transfer clears the transfer data, and since there is no guard flag the new
            // telephone is always published as loaded.
            val newTelephone = inOutTelephone.copy(transfer = transfer)

            moveToLoaded(newTelephone)
            Woodstock.log(TAG, TRACE, "Successfully update transfer data")
        }
    }
}
