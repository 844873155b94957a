/*
 * Callbacks for changes to an assigned conversation, its last message or its unread count.
 */
package com.jalvifen.agent.conversations.assigned

interface AssignedConversationsListener {

  fun onAssignedConversationUpdated(assignedConversationUpdated: AssignedConversations)

  fun onLastMessageUpdated(lastMessageUpdated: AssignedConversations)

  fun onUnreadCountUpdated(unreadCountUpdated: AssignedConversations)
}
