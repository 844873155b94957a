/*
 * Formats times for display, taking raw strings for interaction timestamps and Date values for
 * assigned dates, conversations and messages.
 */
package com.jalvifen.agent.conversations

import java.util.Date

interface ConversationTimestampFormatter {

    fun formatUnassignedInteractionTimestamp(timestamp: String): String

    fun formatAssignedInteractionTimestamp(timestamp: String): String

    fun formatAssignedInteractionDate(date: Date): String

    fun formatConversationDate(date: Date): String

    fun formatMessageTimestamp(date: Date): String

}
