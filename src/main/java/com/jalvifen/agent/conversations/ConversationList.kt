/*
 * Holds assigned conversations alongside the unassigned ones as one list value.
 */
package com.jalvifen.agent.conversations

import com.jalvifen.agent.conversations.models.Conversation
import com.jalvifen.agent.conversations.unassigned.UnassignedConversations

data class ConversationList(
    val assignedConversations: List<Conversation>,
    val unassignedConversations: UnassignedConversations
) {

    /**
     * Unassigned conversations are ignored, and an empty assigned list gives false.
     */
    fun hasUnreadMessages(): Boolean {
        return assignedConversations.any { it.unreadCount > 0 }
    }

}
