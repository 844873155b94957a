package com.jalvifen.agent.telephone.recording

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

/**
 * The [CallRecordingManager] manages the a [CallRecording] and its [State] changes.
 *
 * The [CallRecordingManager] is a [StateMachine] that allows listening on changes made to a [CallRecording].
 * These changes will be then observed via [StateListener].
 * @see State
 * @see StateListener
 * @see StateMachine
 */
abstract class CallRecordingManager(errorFactory: ErrorFactory, currentState: State<CallRecording>)
    : StateMachine<CallRecording>(errorFactory, currentState) {
    /**
     * Do the initial setup for the manager, need to be called after creation to it can be used.
     */
    abstract fun setup()

    /**
     * Starts the recording of the current or next on-call session.
     */
    abstract fun startRecording()

    /**
     * Pauses the recording of the current on-call session.
     */
    abstract fun pauseRecording()
}
