/*
 * Pairs an interaction with its latest message, if any, and an unread count starting at zero.
 */
package com.jalvifen.agent.conversations.models

import com.jalvifen.agent.conversations.onconversation.SingleMessage

data class Conversation(
        val interaction: Interaction,
        var lastMessage: SingleMessage? = null,
        var unreadCount: Int = 0)
