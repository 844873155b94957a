/*
 * Data for one unassigned conversation row, with its timestamp already formatted.
 */
package com.jalvifen.agent.conversations.unassigned

import com.jalvifen.agent.Name

data class UnassignedConversationViewModel(
    val interactionId: String,
    val contactName: Name,
    val contactNumber: String,
    val timestamp: String
) : UnassignedConversation
