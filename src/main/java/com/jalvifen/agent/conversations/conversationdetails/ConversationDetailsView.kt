/*
 * Toast callbacks for the success or failure of queueing or ending a conversation.
 */
package com.jalvifen.agent.conversations.conversationdetails

interface ConversationDetailsView {

    fun showSuccessfulToastSendToQueue()
    fun showErrorToastSendToQueue()
    fun showSuccessfulToastEndConversation()
    fun showErrorToastEndConversation()
}
