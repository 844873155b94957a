/*
 * Supplies the collaborators that AssignedConversationsPresenter takes in its constructor. Both
 * managers provide state, the formatter renders timestamps, the navigator opens a conversation,
 * and the dispatcher runs listener updates.
 */
package com.jalvifen.agent.conversations.assigned

import com.jalvifen.agent.conversations.ConversationListManager
import com.jalvifen.agent.conversations.ConversationTimestampFormatter
import com.jalvifen.agent.conversations.ConversationsManager
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher

interface AssignedConversationsViewContainer {
    val conversationListManager: ConversationListManager
    val navigator: Navigator
    val mainDispatcher: Dispatcher
    val conversationsManager: ConversationsManager
    val conversationTimestampFormatter: ConversationTimestampFormatter
}
