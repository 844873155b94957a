/*
 * Abstract state machine whose state is a SingleConversation; implementations supply setup,
 * loading and unloading a conversation from an Interaction, paging in more messages, and sending,
 * queueing or ending it.
 */
package com.jalvifen.agent.conversations

import com.jalvifen.agent.conversations.models.Interaction
import com.jalvifen.agent.conversations.models.SingleConversation
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class SingleConversationManager(errorFactory: ErrorFactory, currentState: State<SingleConversation>) :
    StateMachine<SingleConversation>(errorFactory, currentState) {

    abstract fun setup()

    abstract fun loadConversation(interaction: Interaction)

    abstract fun loadMoreConversationMessages()

    abstract fun unloadConversation()

    abstract fun setLastReadMessageIndex(index: Long)

    /**
     * Takes all three values as plain strings, with no checks at this level.
     */
    abstract fun startConversation(contactNumber: String, outboundCallerId: String, message: String)

    abstract fun sendMessage(message: String)

    abstract fun sendConversationToQueue()

    abstract fun endConversation()
}
