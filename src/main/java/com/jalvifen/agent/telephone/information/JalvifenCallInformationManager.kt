/*
 * Keeps the current call's information in step with the telephone. Listeners for the telephone,
 * session, agent and feature flags each run their work through the dispatcher. Once flags load
 * with a known agent id, the device registers for push or polling call information, chosen by the
 * polling flag. Updates from either source move the state to LOADED only when they match the busy
 * telephone's current call. A finished call stops polling and returns to IDLE, and sign-out
 * removes the push and token listeners.
 */
package com.jalvifen.agent.telephone.information

import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.featureflag.FeatureFlag
import com.jalvifen.agent.featureflag.FeatureFlagManager
import com.jalvifen.agent.featureflag.FeatureFlagRepository
import com.jalvifen.agent.session.Session
import com.jalvifen.agent.session.SessionManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.PushService
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.firebase.PushTokenChangeListener
import com.jalvifen.agent.telephone.firebase.PushTokenChangeService
import com.jalvifen.woodstock.Logger.LogLevel.ERROR
import com.jalvifen.woodstock.Logger.LogLevel.TRACE
import com.jalvifen.woodstock.Woodstock

/**
 * retryTime is passed only to the dispatcher's retry call in registerDevice, and the starting
 * state defaults to IDLE.
 */
class JalvifenCallInformationManager(private val sessionManager: SessionManager,
                                     private val agentManager: AgentManager,
                                     private val telephoneManager: TelephoneManager,
                                     private val featureFlagManager: FeatureFlagManager,
                                     private val featureFlagRepository: FeatureFlagRepository,
                                     internal val deviceService: DeviceService,
                                     internal val pushService: PushService,
                                     internal val callInformationService: CallInformationService,
                                     internal val pollingCallInformationService: PollingCallInformationService,
                                     private val pushTokenChangeService: PushTokenChangeService,
                                     private val retryTime: Long,
                                     internal val dispatcher: Dispatcher,
                                     errorFactory: ErrorFactory,
                                     currentState: State<CallInformation> = State(State.Name.IDLE)) : CallInformationManager(errorFactory, currentState) {

    companion object {
        const val TAG = "CallInformation"
    }

    /**
     * Holds the last LOADED telephone value and is null until the first one arrives, so
     * updateCallInformation ignores every update before that.
     */
    internal var telephone: Telephone? = null
    /**
     * Empty until the agent loads; an empty id blocks registration from both the flag listener and
     * the token listener.
     */
    internal var agentId: String = ""

    /**
     * The polling flag is read when the update is handled, not when the listener was registered,
     * so push updates are dropped as soon as polling is enabled.
     */
    internal val callInformationListener by lazy {
        object : CallInformationListener {
            override fun onCallInformationUpdate(callInformation: CallInformation) {
                dispatcher.dispatch {
                    if (!hasPollingFeatureFlagEnabled()) {
                        updateCallInformation(callInformation, "Push")
                    }
                }
            }
        }
    }

    /**
     * Forwards without a flag check, because this listener is only registered when a busy call
     * starts polling.
     */
    internal val pollingCallInformationListener by lazy {
        object : PollingCallInformationListener {
            override fun onCallInformationUpdate(callInformation: CallInformation) {
                dispatcher.dispatch {
                    updateCallInformation(callInformation, "Polling")
                }
            }
        }
    }

    /**
     * Re-registers the device with the new token, but only once an agent id is known; a token
     * arriving earlier is only logged.
     */
    private val tokenChangeListener by lazy {
        object : PushTokenChangeListener {
            override fun onNewToken(token: String) {
                Woodstock.log(TAG, TRACE, "Push Token has changed. Calling register devices with the new token")
                if (agentId.isNotEmpty())
                    registerDevice(agentId, token)
            }

        }
    }

    override fun setup() {
        telephoneManager.registerListener(object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) {
                dispatcher.dispatch {
                    if (state.name == State.Name.LOADED) {
                        telephone = state.value
                        // The non-null assertions rely on a LOADED state carrying a telephone and
                        // on a busy telephone having a current call.
                        if (telephone!!.busy && hasPollingFeatureFlagEnabled()) {
                            // Polling starts only for a call with a non-blank provider id;
                            // otherwise nothing is polled for it.
                            if (!telephone!!.currentCall!!.providerId.isNullOrBlank() && telephone!!.currentCall!!.providerId.isNotEmpty()) {
                                pollingCallInformationService.registerCallInformationListener(pollingCallInformationListener)
                                // Agent-to-agent calls are polled by their own call id, others by the provider id
                                val agentToAgentCallId: String = when (telephone!!.currentCall!!.callType) {
                                    Call.CallType.AGENT_TO_AGENT -> telephone!!.currentCall!!.agentToAgentCallId
                                    else -> telephone!!.currentCall!!.providerId
                                }
                                // For example, an AGENT_TO_AGENT call is polled by its
                                // agentToAgentCallId, while any other call type is polled by its
                                // providerId.
                                pollingCallInformationService.startCallInformationPolling(agentToAgentCallId)
                            }
                        }

                        // With polling enabled, polling is stopped and its listener removed before
                        // going IDLE. With the flag off, only the state is reset and the push
                        // listener stays registered.
                        if (telephone!!.callFinished) {
                            if (hasPollingFeatureFlagEnabled()) {
                                pollingCallInformationService.stopPolling()
                                pollingCallInformationService.unRegisterCallInformationListener(pollingCallInformationListener)
                            }
                            moveToIdle()
                        }
                    }
                }
            }
        })

        sessionManager.registerListener(object : StateListener<Session> {
            override fun onStateUpdate(state: State<Session>) {
                dispatcher.dispatch {
                    // Any session update that is not signed in and whitelisted tears down
                    // registration; agentId keeps its old value.
                    if (!state.value!!.isSuccessfullySignedInAndWhitelisted()) {
                        Woodstock.log(TAG, TRACE, "Agent not signed in. Unregister for call information.")
                        unregisterInformationListener()
                        unRegisterTokenChangeListener()
                    }
                }
            }
        })

        agentManager.registerListener(object : StateListener<Agent> {
            override fun onStateUpdate(state: State<Agent>) {
                dispatcher.dispatch {
                    if (state.name == State.Name.LOADED) {
                        // Only records the id; registration itself waits for the next LOADED
                        // feature flag state.
                        agentId = state.value!!.id
                    }
                }
            }
        })

        featureFlagManager.registerListener(object : StateListener<List<FeatureFlag>> {
            override fun onStateUpdate(state: State<List<FeatureFlag>>) {
                dispatcher.dispatch {
                    if (state.name == State.Name.LOADED) {
                        // Registration runs again on every LOADED flag state, so push or polling
                        // mode follows the latest flag value.
                        if (!agentId.isBlank() && agentId.isNotEmpty()) {
                            registerDevice(agentId)
                        }
                        Woodstock.log(TAG, TRACE, "Polling Feature Flag enabled: ${hasPollingFeatureFlagEnabled()}")
                    }
                }
            }
        })
    }

    /**
     * Reads the flag value on each call instead of caching it.
     */
    internal fun hasPollingFeatureFlagEnabled(): Boolean {
        return featureFlagManager.getFeatureFlagValue(featureFlagRepository.callInformationPollingFlag())
    }

    internal fun updateCallInformation(callInformation: CallInformation, updateMethod: String) {
        Woodstock.log(TAG, TRACE, "Call information received by $updateMethod: ${callInformation.toStringSafeData()}")

        // Normal information is matched against providerId and agent-to-agent information against
        // agentToAgentCallId; any other subtype never matches. For example, a busy call with
        // providerId "abc" and normal information for "abc" loads, while "xyz" is only logged.
        val sameTelephoneCall = when (callInformation) {
            is NormalCallInformation -> telephone?.currentCall?.providerId == callInformation.providerCallId
            is AgentToAgentCallInformation -> telephone?.currentCall?.agentToAgentCallId == callInformation.providerCallId
            else -> false
        }

        // A null telephone makes busy compare as not true, so the update is ignored.
        if (telephone?.busy == true && sameTelephoneCall) {
            Woodstock.log(TAG, TRACE, "Call information updated")
            moveToLoaded(callInformation)
        } else {
            Woodstock.log(TAG, TRACE, "CallInformation | Call information ignored")
            Woodstock.log(TAG, TRACE, "Call information call ID ${callInformation.providerCallId} different from current call ID: ${telephone?.currentCall?.providerId}")
        }
    }

    internal fun unregisterInformationListener() {
        // The dispatcher is told to cancel all its work before the push listener is removed; the
        // polling and token listeners are not touched here.
        dispatcher.cancelAll()
        callInformationService.unregisterListener(callInformationListener)
        Woodstock.log(TAG, TRACE, "Unregistered from call information service.")
    }

    /**
     * A null or empty pushToken is fetched from pushService inside the retried block, so each
     * attempt fetches it again. Push mode also registers the push listener, while polling mode
     * only registers the device; the polling listener is added later, when a busy call arrives.
     * Both modes finish by registering the token listener.
     */
    internal fun registerDevice(agentId: String, pushToken: String? = null) {
        dispatcher.dispatchRetry({
            val token = if (pushToken.isNullOrEmpty()) pushService.getPushToken() else pushToken
            if (!hasPollingFeatureFlagEnabled()) {
                deviceService.register(agentId, token)
                Woodstock.log(TAG, TRACE, "Registered device with device service for push call information with agent id: $agentId.")
                callInformationService.registerListener(callInformationListener)
            } else {
                deviceService.registerPolling(agentId, token)
                Woodstock.log(TAG, TRACE, "Registered device with device service for polling call information with agent id: $agentId.")
            }
            registerTokenChangeListener()
        }, retryTime, {
            Woodstock.log(TAG, ERROR, "Error registering device with device service for call information.")
            Woodstock.log(TAG, ERROR, it)
        }, {
            Woodstock.log(TAG, TRACE, "Retrying to register device with device service.")
        })
    }

    /**
     * The same lazily created listener instance is registered each time, so the unregister call
     * below removes exactly that instance.
     */
    internal fun registerTokenChangeListener() {
        pushTokenChangeService.registerListener(tokenChangeListener)
    }

    internal fun unRegisterTokenChangeListener() {
        pushTokenChangeService.unregisterListener(tokenChangeListener)
    }
}
