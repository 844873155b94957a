/*
 * Sealed base for the message kinds shown in a conversation, holding content, date, id and an
 * index used for read tracking.
 */
package com.jalvifen.agent.conversations.onconversation

import java.util.Date

sealed class SingleMessage(val content: String,
                           val date: Date,
                           val messageId: String,
                           val messageIndex: Long) {

    /**
     * Equality and hashing use only messageId, so two messages with the same id match whatever
     * their content or date.
     */
    override fun equals(other: Any?): Boolean {
        return messageId == (other as SingleMessage).messageId
    }

    override fun hashCode(): Int {
        return messageId.hashCode()
    }
}
