/*
 * Callback raised before the conversation token expires, registered through
 * ConversationService.registerConversationTokenExpirationListener.
 */
package com.jalvifen.agent.conversations

interface ConversationTokenExpirationListener {

    fun onTokenAboutToExpire()

}
