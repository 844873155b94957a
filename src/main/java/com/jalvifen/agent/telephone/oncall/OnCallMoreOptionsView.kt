/*
 * Callbacks the presenter uses to switch the recording and transfer buttons.
 */
package com.jalvifen.agent.telephone.oncall

interface OnCallMoreOptionsView {

    fun showRecordingOption()
    fun hideRecordingOption()

    fun showRecordingOngoing()
    fun showRecordingStopped()

    fun enableTransferButtons()
    fun disableTransferButtons()
}
