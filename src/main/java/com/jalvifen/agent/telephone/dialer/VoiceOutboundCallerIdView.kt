package com.jalvifen.agent.telephone.dialer

/**
 * Shows the voice outbound caller ID on the dialer.
 */
interface VoiceOutboundCallerIdView {
    fun showUpdating()
    fun showDefaultCallerId(selectable: Boolean)
    fun showCallerId(name: String, selectable: Boolean)
    fun showSelectionError()
    fun showNotAvailableError()
    fun clearError()
}
