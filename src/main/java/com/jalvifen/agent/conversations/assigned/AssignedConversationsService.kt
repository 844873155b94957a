/*
 * Contract for fetching the agent's assigned conversations and subscribing to later changes in
 * them.
 */
package com.jalvifen.agent.conversations.assigned

interface AssignedConversationsService {
    fun loadMyConversations(): List<AssignedConversations>
    fun registerAssignedConversationsListener(assignedConversationsListener: AssignedConversationsListener)
}
