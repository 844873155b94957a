/*
 * Marks which half of the conversation list failed to load, and is never reported as a network
 * error.
 */
package com.jalvifen.agent.conversations

import com.jalvifen.agent.state.Error

data class ConversationListError(val isAssignedConversationsError: Boolean = false, val isUnassignedConversationsError: Boolean = false) : Error {

    override fun isNetwork(): Boolean = false

}
