package com.jalvifen.agent.conversations

/**
 * Fetches the token that registers the app with the conversations provider. Blocking.
 */
interface ConversationsTokenService {
    fun getConversationsToken(): String
}
