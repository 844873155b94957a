/*
 * Defines the screen operations for an in-progress call transfer: contact status, ringing,
 * answered and conference modes, and contact details. It also covers the enabled, loading and
 * selected states of the transfer, cancel, add-to-call, speaker and mute controls, plus result
 * messages. Implementations only render, and nothing here decides when each operation is called.
 */
package com.jalvifen.agent.telephone.transfer

interface TransferView {

    fun setTransferContactSpeaking()
    fun setTransferContactOnHold()
    fun setTransferContactOnDisconnected()
    fun showRingingMode()
    fun showAnsweredMode()
    /**
     * Receives the agent name to display while the call is in conference.
     */
    fun showConferenceMode(agentName:String)
    fun showContactNameAndInitials(initials:String,fullName:String)
    fun showContactPhoneNumber(phone:String)
    fun enableTransferButton()
    fun disableTransferButton()
    fun showSpeakerSelected()
    fun enableCancelButton()
    fun disableCancelButton()
    fun enableAddToCallButton()
    fun disableAddToCallButton()
    fun showWarmTransferLabel()
    fun showBlindTransferLabel()
    fun showTransferToAgentIcon()
    fun showTransferToRingGroupIcon()
    fun showCallingToLabel(label:String)
    fun showSpeakerUnselected()
    fun showMutedIconUnselected()
    fun showMutedIconSelected()
    fun showCancelButtonLoading()
    fun hideCancelButtonLoading()
    fun showAddToCallButtonLoading()
    /**
     * Ends the loading state started by showAddToCallButtonLoading.
     */
    fun hideToCallButtonLoading()
    fun showContactDisconnectedMessage()
    fun showTransferInterruptedContactDisconnectedMessage()
    fun showSuccessMessage()
    fun showTransferFailedMessage()
    fun showOtherAgentHangUpErrorMessage()
    fun hideAddToCallButton()
    fun showCancelTransferErrorMessage()
    fun showCancelTransferSuccessMessage()
    fun showAddToCallErrorMessage()
    fun showAddToCallSuccessMessage(contactNameOrPhoneNumber:String)
    fun showWaitingForAgentSubtitle()
    fun hideWaitingForAgentSubtitle()

}
