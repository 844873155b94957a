package com.jalvifen.agent.telephone.recording

/**
 * Holds state for the current Call Recording.
 * @see State
 * @see CallRecordingManager
 */
data class CallRecording(
    val enabled: Boolean = false,

    val interactionId: String = "",

    /**
     * True indicates that the on-call recording setting is enabled.
     */
    val isRecordingEnabled: Boolean = false,

    /**
     * True indicates that it may be possible to start/stop the recording.
     */
    val canToggleRecording: Boolean = false,

    /**
     * True indicates that the call is being recorded.
     */
    val isRecording: Boolean = false
) {
    /**
     * Toggling is offered only when the call allows it and the recording setting is on; either one
     * false hides it.
     */
    val isToggleRecordingEnabled: Boolean
        get() = canToggleRecording && isRecordingEnabled
}
