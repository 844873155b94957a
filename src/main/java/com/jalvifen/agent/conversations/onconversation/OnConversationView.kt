/*
 * Callbacks the presenter drives for the conversation screen: separate loading indicators for the
 * screen, the send button and paging, full or appended message lists, errors, the contact header,
 * the discard dialog and the scroll listener that triggers paging.
 */
package com.jalvifen.agent.conversations.onconversation

import com.jalvifen.agent.Name

interface OnConversationView {

    fun showLoadMoreLoading()

    fun hideLoadMoreLoading()

    fun showLoading()

    fun hideLoading()

    fun showMessages(messages: List<SingleMessageViewModel>)

    /**
     * numNewMessages counts rows, date separators included, not raw messages.
     */
    fun showMoreMessages(
        messages: List<SingleMessageViewModel>,
        numNewMessages: Int
    )

    fun showEmptyState()

    fun showError()

    fun showErrorSendMessage()

    fun setMultipleContactInfo(number: String)

    fun setSingleContactInfo(name: Name, number: String)

    fun hideKeyboardInput()

    fun showDiscardChangesDialog()

    fun clearMessageAndDisableButton()

    fun showButtonLoading()

    fun hideButtonLoading()

    fun addMessageListScrollListener()

    fun removeMessageListScrollListener()

    fun showLoadMoreErrorToast()
}
