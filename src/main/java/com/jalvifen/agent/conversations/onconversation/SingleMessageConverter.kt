/*
 * Converts a Twilio Conversations Message into one of the SingleMessage kinds.
 */
package com.jalvifen.agent.conversations.onconversation

import com.twilio.conversations.Message

interface SingleMessageConverter {
    fun parseMessage(message: Message): SingleMessage
}
