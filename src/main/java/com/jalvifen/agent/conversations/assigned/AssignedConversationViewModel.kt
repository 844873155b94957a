/*
 * Display-ready data for one assigned-conversation row; a non-null lastMessageDate replaces
 * timestamp on screen, and an unreadCount above zero marks the row unread.
 */
package com.jalvifen.agent.conversations.assigned

import com.jalvifen.agent.Name

data class AssignedConversationViewModel(
    val interactionId: String,
    val providerConversationId: String,
    val contactName: Name,
    val contactNumber: String,
    val timestamp: String,
    val touchPoint: String,
    val lastMessage: String,
    val unreadCount: Int,
    val lastMessageDate: String? = null,
    val lastMessageAuthorIsMe: Boolean,
): AssignedConversation
