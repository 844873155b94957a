/*
 * Defines how the HTTP interaction service maps to its JSON format. One method builds the outbound
 * conversation body and the others turn response bodies into interactions. Each method declares
 * ServiceException for input it cannot handle.
 */
package com.jalvifen.agent.conversations.http

import com.jalvifen.agent.conversations.models.Interaction
import com.jalvifen.agent.conversations.unassigned.UnassignedConversations
import com.jalvifen.agent.state.ServiceException

interface InteractionJsonConverter {
    @Throws(ServiceException::class)
    fun convertToCreateConversationJson(contactNumber: String, outboundCallerId: String): String
    @Throws(ServiceException::class)
    fun parseInteraction(json: String): Interaction
    @Throws(ServiceException::class)
    fun parseAssignedInteractionsList(json: String): List<Interaction>
    @Throws(ServiceException::class)
    fun parseUnassignedInteractionsList(json: String): UnassignedConversations
}
