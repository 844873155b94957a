/*
 * Reflects CallRecording state changes in the view and passes the user's start and pause requests
 * to the manager. Every update is handled on mainDispatcher and stored as the latest value.
 * canShowSuccessMessage links a user request to the next LOADED or ERROR update.
 */
package com.jalvifen.agent.telephone.recording

import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

/**
 * Handles interaction between the user and the call recording state plus the view that should be shown.
 */
class OnCallRecordingPresenter(
    private val view: OnCallRecordingView,
    private val mainDispatcher: Dispatcher,
    private val callRecordingManager: CallRecordingManager
) : StateListener<CallRecording> {

    private var callRecording: CallRecording? = null
    /**
     * A user request sets this and the next result clears it, so success messages appear only
     * after the user acted and not on loads from call information.
     */
    private var canShowSuccessMessage = false

    override fun onStateUpdate(state: State<CallRecording>) {
        mainDispatcher.dispatch {
            callRecording = state.value
            when (state.name) {
                State.Name.LOADED -> {
                    // Disabled recordings, such as agent-to-agent calls, leave the view untouched.
                    if (callRecording?.enabled == true) {
                        if (isRecording()) {
                            view.showRecordingIndicator()
                            if (canShowSuccessMessage) {
                                view.showStartRecordingSuccessfulMessage()
                                canShowSuccessMessage = false
                            }
                        } else {
                            view.hideRecordingIndicator()
                            if (canShowSuccessMessage) {
                                view.showPauseRecordingSuccessfulMessage()
                                canShowSuccessMessage = false
                            }
                        }
                    }
                }
                State.Name.ERROR -> {
                    canShowSuccessMessage = false
                    // If the value still shows isRecording true, a pause failed; if it shows
                    // false, a start failed.
                    if (isRecording()) {
                        view.showPauseRecordingErrorMessage()
                    } else {
                        view.showStartRecordingErrorMessage()
                    }
                }
                else -> {
                }
            }
        }
    }

    fun canShowRecordButton() = callRecording?.isToggleRecordingEnabled
    fun isRecording() = callRecording?.isRecording ?: false

    /**
     * The flag is set before the manager call so that the LOADED update this call triggers finds
     * it set.
     */
    fun pauseRecording() {
        view.showPauseRecordingMessage()
        canShowSuccessMessage = true
        callRecordingManager.pauseRecording()
    }

    fun startRecording() {
        view.showStartRecordingMessage()
        canShowSuccessMessage = true
        callRecordingManager.startRecording()
    }
}
