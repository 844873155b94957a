/*
 * Closed set of rows a conversation message list can show: agent and contact messages with
 * preformatted timestamps, titled separators, and one shared loading-more marker.
 */
package com.jalvifen.agent.conversations.onconversation

sealed class SingleMessageViewModel {

    data class OutboundMessage(
        val content: String,
        val agentName: String,
        val timestamp: String,
        val id: String
    ) : SingleMessageViewModel()

    data class InboundMessage(
        val content: String,
        val contactName: String,
        val timestamp: String,
        val id: String
    ) : SingleMessageViewModel()

    data class Separator(
        val separatorTitle: String
    ) : SingleMessageViewModel()

    object ConversationMessagesLoadingMore: SingleMessageViewModel()
}
