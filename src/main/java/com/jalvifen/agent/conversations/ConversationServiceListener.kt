/*
 * Callback invoked once a conversation has finished loading.
 */
package com.jalvifen.agent.conversations

interface ConversationServiceListener {
    fun onConversationLoaded()
}
