/*
 * Screen operations the new-SMS presenter calls: toggling the caller ID selection controls,
 * showing the chosen sending identity, the send button spinner, conversation errors, the discard
 * dialog and hiding the keyboard.
 */
package com.jalvifen.agent.conversations.newsms

interface NewSmsView {
    fun showSelectOutboundCallerIdButton()

    fun hideSelectOutboundCallerIdButton()

    fun hideEditSmsOutboundCallerIdSelectionButton()

    fun showSelectOutboundCallerIdText()

    fun showEditOutboundCallerIdText()

    fun showSelectedSMSOutboundCallerIdWithNameAndNumber(name: String, number: String)

    fun showSelectedSMSOutboundCallerIdWithNumber(number: String)

    fun showButtonLoading()

    fun hideButtonLoading()

    fun showNewConversationError()

    fun showDiscardChangesDialog()

    fun hideKeyboardInput()
}
