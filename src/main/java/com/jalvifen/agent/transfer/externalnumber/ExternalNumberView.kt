/*
 * The feedback calls the presenter makes on the screen while a transfer is in progress.
 */
package com.jalvifen.agent.transfer.externalnumber

interface ExternalNumberView {
    fun applyFadeOutToScreen()
    fun disableFadeOutToScreen()
    fun showTransferButtonLoading()
    fun hideTransferButtonLoading()
    fun showTransferErrorMessage()
    fun showDisconnectedMessage()
}
