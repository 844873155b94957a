/*
 * Backend calls for SMS interactions: starting, listing, queueing, ending and assigning them, and
 * paging through the unassigned queue.
 */
package com.jalvifen.agent.conversations

import com.jalvifen.agent.conversations.models.Interaction
import com.jalvifen.agent.conversations.unassigned.UnassignedConversations

/**
 * Backend interactions behind the conversations. Every call is blocking.
 */
interface InteractionService {
    fun startConversation(contactNumber: String, outboundCallerId: String): Interaction
    fun getAssignedInteractions(agentId: String): List<Interaction>
    fun getUnassignedInteractions(): UnassignedConversations
    fun sendConversationToQueue(interactionId: String)
    fun endConversation(interactionId: String)
    fun assignConversation(interactionId: String, agentId: String)
    /**
     * Takes the next page URL from an earlier UnassignedConversations and returns just that page,
     * which the caller adds to what it already has.
     */
    fun loadMoreUnassignedConversations(url: String): UnassignedConversations
}
