/*
 * One page of unassigned conversations with next-page URL and total; the defaults describe an
 * empty page.
 */
package com.jalvifen.agent.conversations.unassigned

import com.jalvifen.agent.conversations.models.Conversation

data class UnassignedConversations(
    val unassignedConversationsList: List<Conversation> = ArrayList(),
    val nextPageUrl: String? = null,
    val total: Int = 0
)
