/*
 * Outbound kind of SingleMessage. It adds no state and passes all four values to the sealed base;
 * the presenter maps it to an outbound row with the agent's name.
 */
package com.jalvifen.agent.conversations.onconversation

import java.util.Date

class OutboundSingleMessage(content: String,
                           date: Date,
                           messageId: String,
                           messageIndex: Long) : SingleMessage(content, date, messageId, messageIndex)
