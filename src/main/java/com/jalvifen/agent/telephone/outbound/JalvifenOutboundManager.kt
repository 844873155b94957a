/*
 * Holds one outbound call record, a DialingCall, in the inherited state and moves it between
 * loading and loaded as events and user actions change it. setup registers three listeners: agent
 * and country updates fill in the call's agentId and country, and provider call updates copy
 * status, ids and mute into it. When the call finishes or is canceled, a fresh DialingCall
 * replaces it. dial parses typed digits against the selected country, while call and callToAgent
 * put the agent on call, stamp the start time and ask the voice service to place the call. Each
 * action runs through the dispatcher, and its error callback logs the failure and restores the
 * state. Both calling methods need agentId, which this class fills only from the agent listener
 * registered in setup.
 */
package com.jalvifen.agent.telephone.outbound

import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.account.UserStatusService
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.LookerAnalyticsService
import com.jalvifen.agent.analytics.event.InitOutboundCallEvent
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.country.Countries
import com.jalvifen.agent.country.CountryManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.ProviderCall
import com.jalvifen.agent.telephone.ProviderCallListener
import com.jalvifen.agent.telephone.VoiceService
import com.jalvifen.agent.telephone.VoiceTokenService
import com.jalvifen.agent.telephone.dialer.DialingCall
import com.jalvifen.agent.telephone.dialer.ParseNumberException
import com.jalvifen.agent.telephone.dialer.ParseNumberService
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

/**
 * The default state is IDLE and holds an empty DialingCall, so the casts to DialingCall below hold
 * from the start.
 */
internal class JalvifenOutboundManager(
    private val countryManager: CountryManager,
    private val agentManager: AgentManager,
    private val userStatusService: UserStatusService,
    private val voiceService: VoiceService,
    private val voiceTokenService: VoiceTokenService,
    private val clock: Clock,
    private val parseNumberService: ParseNumberService,
    private val lookerAnalyticsService: LookerAnalyticsService,
    private val analyticsService: AnalyticsService,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    currentState: State<Call> = State(State.Name.IDLE, value = DialingCall())
) : OutboundManager(errorFactory, currentState) {

    /**
     * Each listener body runs through the dispatcher, so updates are applied in the same order as
     * dial, call and callToAgent.
     */
    override fun setup() {
        agentManager.registerListener(object : StateListener<Agent> {
            override fun onStateUpdate(state: State<Agent>) {
                dispatcher.dispatch({
                    if (state.name == State.Name.LOADED) {
                        // A LOADED agent state is expected to carry a value; a null here throws
                        // inside the dispatched block.
                        val agent = state.value!!
                        // If the state holds anything other than a DialingCall, the agent update
                        // is dropped.
                        if (currentState.value is DialingCall) {
                            val dialingCall = currentState.value as DialingCall
                            moveToLoaded(dialingCall.copy(agentId = agent.id))
                        }
                    }
                })
            }
        })
        countryManager.registerListener(object : StateListener<Countries> {
            override fun onStateUpdate(state: State<Countries>) {
                dispatcher.dispatch({
                    if (state.name == State.Name.LOADED) {
                        val country = state.value!!.selected
                        if (currentState.value is DialingCall) {
                            val dialingCall = currentState.value as DialingCall
                            moveToLoaded(dialingCall.copy(country = country))
                        }
                    }
                })
            }
        })
        voiceService.registerListener(object : ProviderCallListener {
            override fun onCallUpdate(providerCall: ProviderCall) {
                dispatcher.dispatch({
                    val call = currentState.value as? DialingCall
                    // Update either the call already bound to this provider call, or a dialing call not yet bound
                    if (call?.providerId == providerCall.id || call?.providerId!!.isEmpty() && call.status == Call.Status.DIALING) {
                        // Agent-to-agent calls also record the provider id as agentToAgentCallId;
                        // the other fields are copied the same way for both types.
                        val updatedCall = when (call!!.callType) {
                            Call.CallType.AGENT_TO_AGENT -> call.copy(
                                status = providerCall.status,
                                providerId = providerCall.id,
                                providerAgentId = providerCall.agentLegId,
                                muted = providerCall.muted,
                                agentToAgentCallId = providerCall.id
                            )
                            else -> call.copy(
                                status = providerCall.status,
                                providerId = providerCall.id,
                                providerAgentId = providerCall.agentLegId,
                                muted = providerCall.muted
                            )
                        }

                        if (updatedCall.status == Call.Status.FINISHED || updatedCall.status == Call.Status.CANCELED) {
                            // The ended call is published first with its stop time, so listeners
                            // see the final status before the record is reset.
                            moveToLoaded(updatedCall.copy(stopTimestamp = clock.now()))
                            // The new record keeps the agent and country, so the next dial can
                            // parse numbers and call without waiting for those listeners to fire
                            // again.
                            moveToLoaded(
                                DialingCall(
                                    agentId = updatedCall.agentId,
                                    country = updatedCall.country
                                )
                            )
                            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Current call ended. Status: ${updatedCall.status}")
                        } else {
                            moveToLoaded(updatedCall)
                        }

                        // This reads the call as it was before this update, so it fires only when
                        // the provider first reports ACCEPTED for this call.
                        if (providerCall.status == Call.Status.ACCEPTED && call.status != Call.Status.ACCEPTED) {
                            lookerAnalyticsService.registerCall(providerCall.id)
                            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Successfully logged outbound call in Looker")
                        }
                    }
                }, { throwable ->
                    Woodstock.log(TAG, Logger.LogLevel.ERROR, throwable)
                })
            }
        })
    }

    override fun dial(phoneNumber: String) {
        dispatcher.dispatch({
            // Loading is announced first with the unchanged value, then again with the parsed call
            // once parsing succeeds.
            moveToLoading()
            val parsedPhoneNumber =
                parseNumberService.parse(phoneNumber, (currentState.value!! as DialingCall).country!!.codeISO2)
            val call = (currentState.value as DialingCall).copy(
                nationalPhoneNumber = parsedPhoneNumber.nationalNumber,
                iso2Code = parsedPhoneNumber.iso2Code
            )
            moveToLoading(call)
            // Selecting the detected country keeps the country manager in step with the number
            // just parsed.
            countryManager.selectCountry(call.iso2Code)
            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Number dialed successfully with country code ${call.iso2Code}.")
        }, { throwable ->
            if (throwable is ParseNumberException) {
                // An unparseable number is not an error: the raw input is kept as the national
                // number, the country is left as it was, and the state ends up loaded.
                moveToLoaded((currentState.value as DialingCall).copy(nationalPhoneNumber = phoneNumber))
                Woodstock.log(TAG, Logger.LogLevel.TRACE, "Number dialed successfully. Country not identified.")
            } else {
                Woodstock.log(TAG, Logger.LogLevel.TRACE, "Failed to dial number.")
                Woodstock.log(TAG, Logger.LogLevel.ERROR, throwable)
                // Any other failure drops the loading state and returns to the current value.
                moveToCurrent()
            }
        })
    }

    override fun call(phoneNumber: String) {
        dispatcher.dispatch({
            var call = currentState.value as DialingCall
            // A call that is already DIALING is not placed again; it is only reloaded and logged,
            // so a repeated tap does not start a second call.
            if (call.status != Call.Status.DIALING) {
                call = call.copy(
                    nationalPhoneNumber = phoneNumber,
                    status = Call.Status.DIALING
                )

                // The agent is marked on call before the start time is taken and before the
                // provider is asked to dial.
                userStatusService.putAgentOnCall()

                call = call.copy(startTimestamp = clock.now())

                voiceService.call(call.agentId!!, voiceTokenService.getVoiceToken(), call.phoneNumber)
            }

            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Call to number initiated.")
            moveToLoaded(call)
            // This event is logged on every pass, including the repeated-tap case where no new
            // call was placed.
            analyticsService.logEvent(InitOutboundCallEvent(call.phoneNumber))
        }, { throwable ->
            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Failed to initiate call to number.")
            Woodstock.log(TAG, Logger.LogLevel.ERROR, throwable)
            moveToCurrent()
        })
    }

    override fun callToAgent(contactAgentId: String) {
        dispatcher.dispatch({
            var call = currentState.value as DialingCall

            // Unlike call, this starts only from IDLE, so any other status just logs the message.
            if (call.status == Call.Status.IDLE) {
                // The also block runs putAgentOnCall as a side effect between the two copies.
                call = call.copy(status = Call.Status.DIALING, callType = Call.CallType.AGENT_TO_AGENT).also {
                    userStatusService.putAgentOnCall()
                }.copy(
                    startTimestamp = clock.now()
                )

                // The state stays loading; a matching provider update in setup's listener later
                // moves it to loaded.
                moveToLoading(call)

                voiceService.callToAgent(call.agentId!!, voiceTokenService.getVoiceToken(), contactAgentId)
            }

            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Call to agent with id $contactAgentId initiated.")
        }, { throwable ->
            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Failed to initiate call to agent.")
            Woodstock.log(TAG, Logger.LogLevel.ERROR, throwable)
            moveToCurrent()
        })
    }

    companion object {
        /**
         * This tag marks every log line from this manager.
         */
        const val TAG = "Outbound"
    }
}
