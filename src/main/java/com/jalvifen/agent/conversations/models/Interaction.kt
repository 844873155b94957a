/*
 * Immutable record of one contact interaction: its ids, the contact's name and number, touch point
 * and creation date.
 */
package com.jalvifen.agent.conversations.models

import com.jalvifen.agent.Name

data class Interaction(
        val id: String,
        val contactName: Name,
        val contactNumber: String,
        val touchPoint: String,
        val dateCreated: String,
        val providerConversationId: String
)
