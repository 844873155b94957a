/*
 * Display operations the presenter calls for the recording indicator and for the start, pause,
 * success and error messages.
 */
package com.jalvifen.agent.telephone.recording

interface OnCallRecordingView {
    fun showRecordingIndicator()
    fun hideRecordingIndicator()
    fun showStartRecordingMessage()
    fun showPauseRecordingMessage()
    fun showStartRecordingSuccessfulMessage()
    fun showPauseRecordingSuccessfulMessage()
    fun showStartRecordingErrorMessage()
    fun showPauseRecordingErrorMessage()
}
