/*
 * Exposes the dispatcher, conversation list manager and timestamp formatter that the presenter's
 * constructor takes.
 */
package com.jalvifen.agent.conversations.unassigned

import com.jalvifen.agent.conversations.ConversationListManager
import com.jalvifen.agent.conversations.ConversationTimestampFormatter
import com.jalvifen.agent.state.Dispatcher

interface UnassignedConversationsViewContainer {

    val mainDispatcher: Dispatcher

    val conversationListManager: ConversationListManager

    val conversationTimestampFormatter: ConversationTimestampFormatter
}
