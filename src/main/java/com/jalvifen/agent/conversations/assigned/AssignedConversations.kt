/*
 * Pairs a provider conversation id with its unread count and optional last message.
 */
package com.jalvifen.agent.conversations.assigned

import com.jalvifen.agent.conversations.onconversation.SingleMessage

data class AssignedConversations(
    val providerConversationId: String,
    val unreadCount: Int,
    val lastMessage: SingleMessage?
)
