/*
 * Immutable record of message text, sender and provider conversation id.
 */
package com.jalvifen.agent.conversations

data class SMSInformation(
    val message: String,
    val sender: String,
    val providerConversationId: String
)
