/*
 * SingleMessage subtype that takes content along with date, ID and index, and passes all four to
 * the parent.
 */
package com.jalvifen.agent.conversations.onconversation

import java.util.Date

class InboundSingleMessage(
    content: String,
    date: Date,
    messageId: String,
    messageIndex: Long
) : SingleMessage(
    date = date,
    messageId = messageId,
    messageIndex = messageIndex,
    content = content
)
