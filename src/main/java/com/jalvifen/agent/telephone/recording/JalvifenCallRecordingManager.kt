/*
 * Keeps the call recording state in step with loaded call information and carries out start and
 * pause requests. setup listens to CallInformationManager and turns each LOADED update into a
 * CallRecording: a blank one for agent-to-agent calls, and one filled from the call flags for
 * normal calls. Start and pause move to LOADING, call CallRecordingService with the stored
 * interactionId, log an analytics event and then publish LOADED with isRecording flipped. A
 * failure publishes ERROR and then IDLE. All of this work goes through the dispatcher.
 */
package com.jalvifen.agent.telephone.recording

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.OnCallStartRecordingEvent
import com.jalvifen.agent.analytics.event.OnCallStopRecordingEvent
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.information.AgentToAgentCallInformation
import com.jalvifen.agent.telephone.information.CallInformation
import com.jalvifen.agent.telephone.information.CallInformationManager
import com.jalvifen.agent.telephone.information.NormalCallInformation
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

/**
 * The [JalvifenCallRecordingManager] holds the call recording state.
 *
 * It observes the call information loaded state to obtain call recording information and set the initial state.
 * It manages the state changes for an on-call recording flow.
 */
class JalvifenCallRecordingManager(
    private val callInformationManager: CallInformationManager,
    private val callRecordingService: CallRecordingService,
    private val analyticsService: AnalyticsService,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    currentState: State<CallRecording> = State(
        State.Name.IDLE,
        CallRecording()
    )
) :
    CallRecordingManager(
        errorFactory, currentState
    ) {

    override fun setup() {
        callInformationManager.registerListener(object : StateListener<CallInformation> {
            override fun onStateUpdate(state: State<CallInformation>) {
                dispatcher.dispatch {
                    // Updates in any other state, such as loading or error, are ignored, and this
                    // listener leaves the recording state as it was.
                    if (state.name == State.Name.LOADED) {
                        when (state.value!!) {
                            is AgentToAgentCallInformation -> {
                                // Agent-to-agent calls get a default CallRecording with enabled
                                // false, so the presenter's canShowRecordButton reports false for
                                // them.
                                moveToIdle(CallRecording())
                            }
                            is NormalCallInformation -> {
                                val callInfo = state.value as NormalCallInformation
                                Woodstock.log(
                                    TAG,
                                    Logger.LogLevel.TRACE,
                                    "Recordings received: CanToggleRecording: ${callInfo.canToggleRecording}" +
                                            "\tisRecordingEnabled: ${callInfo.isRecordingEnabled}" +
                                            "\tisRecording: ${callInfo.isRecording}"
                                )
                                // enabled = true is what lets the presenter react to LOADED, and
                                // callId becomes the interactionId that start and pause later send
                                // to the service.
                                moveToLoaded(
                                    CallRecording(
                                        enabled = true,
                                        interactionId = callInfo.contact.callId,
                                        isRecordingEnabled = callInfo.isRecordingEnabled,
                                        canToggleRecording = callInfo.canToggleRecording,
                                        isRecording = callInfo.isRecording
                                    )
                                )
                            }
                        }
                    }
                }
            }
        })
    }


    override fun startRecording() {
        dispatcher.dispatch({
            // LOADING marks the request as in flight until LOADED or ERROR follows.
            moveToLoading()
            callRecordingService.startRecording(currentState.value!!.interactionId)
            analyticsService.logEvent(OnCallStartRecordingEvent())
            // Update the state since the above didn't throw an exception:
            moveToLoaded(currentState.value!!.copy(isRecording = true))
            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Recording started successfully")
        }, { error ->
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Error starting recording: $error")
            // ERROR is published before IDLE so that listeners such as the presenter can show the
            // failure message first.
            moveToError(error)
            moveToIdle()
        })
    }

    override fun pauseRecording() {
        dispatcher.dispatch({
            moveToLoading()
            // Same flow as startRecording, but with the pause call, the stop event and isRecording
            // set to false.
            callRecordingService.pauseRecording(currentState.value!!.interactionId)
            analyticsService.logEvent(OnCallStopRecordingEvent())
            // Update the state since the above didn't throw an exception:
            moveToLoaded(currentState.value!!.copy(isRecording = false))
            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Recording paused successfully")
        }, { error ->
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Error pausing recording: $error")
            moveToError(error)
            moveToIdle()
        })
    }

    companion object {
        /**
         * Log tag shared by every Woodstock call in this class.
         */
        const val TAG = "Recording"
    }
}
