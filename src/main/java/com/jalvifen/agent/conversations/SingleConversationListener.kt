/*
 * Single-method listener that receives each added SingleMessage.
 */
package com.jalvifen.agent.conversations

import com.jalvifen.agent.conversations.onconversation.SingleMessage

interface SingleConversationListener {
    fun onMessageAdded(message: SingleMessage)
}
