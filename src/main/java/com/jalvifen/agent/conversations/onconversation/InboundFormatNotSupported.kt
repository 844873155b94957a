/*
 * Message type that holds a date, ID and index, with its content always set to empty.
 */
package com.jalvifen.agent.conversations.onconversation

import java.util.Date

class InboundFormatNotSupported(date: Date, messageId: String, messageIndex: Long) :
    SingleMessage(
        date = date,
        messageId = messageId,
        messageIndex = messageIndex,
        content = ""
    )
