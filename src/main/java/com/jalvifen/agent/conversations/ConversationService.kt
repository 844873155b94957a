/*
 * Declares the conversation backend contract: register with tokens, load one conversation at a
 * time, read and send its messages, mark reads, and report token expiry and conversation events to
 * listeners.
 */
package com.jalvifen.agent.conversations

import com.jalvifen.agent.conversations.onconversation.SingleMessage

interface ConversationService {
    fun register(chatToken: String, smsPushToken: String)
    fun loadConversation(providerConversationId: String)
    fun sendMessage(providerConversationId: String, messageText: String, agentId: String)
    fun loadCurrentConversationMessages(messageCount: Int): List<SingleMessage>
    fun unloadConversation()
    /**
     * Reads earlier messages relative to messageIndex from the currently loaded conversation.
     */
    fun loadCurrentConversationPreviousMessages(
        messageIndex: Long, messageCount: Int
    ): List<SingleMessage>
    fun setLastMessageReadIndex(index: Long)
    fun registerConversationTokenExpirationListener(conversationTokenExpirationListener: ConversationTokenExpirationListener)
    fun registerSingleConversationListener(singleConversationListener: SingleConversationListener)
    fun updateToken(token: String)
    fun unregister()
}
