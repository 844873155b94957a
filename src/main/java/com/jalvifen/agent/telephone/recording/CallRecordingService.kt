package com.jalvifen.agent.telephone.recording

/**
 * Failure is signalled by throwing; a normal return is taken as success.
 */
interface CallRecordingService {
    /**
     * Starts recording.
     * @param interactionId The desired Interaction Id to be recorded.
     */
    fun startRecording(interactionId: String)

    /**
     * Pauses recording.
     * @param interactionId The desired Interaction Id to be recorded.
     */
    fun pauseRecording(interactionId: String)
}
