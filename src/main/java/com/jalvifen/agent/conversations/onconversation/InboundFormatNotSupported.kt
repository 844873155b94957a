package com.jalvifen.agent.conversations.onconversation

import java.util.Date

/**
 * Content is always empty; only the timestamp, id and index carry over.
 */
class InboundFormatNotSupported(date: Date, messageId: String, messageIndex: Long) :
    SingleMessage(
        timestamp = date,
        id = messageId,
        index = messageIndex,
        content = ""
    )
