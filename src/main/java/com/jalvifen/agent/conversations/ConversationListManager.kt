/*
 * Declares the operations of a state machine over ConversationList, built from an error factory
 * and a starting state, leaving setup, loading, paging and assignment to subclasses.
 */
package com.jalvifen.agent.conversations

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class ConversationListManager(errorFactory: ErrorFactory, currentState: State<ConversationList>) : StateMachine<ConversationList>(errorFactory, currentState) {

    abstract fun setup()

    abstract fun loadUnassignedConversations()

    abstract fun loadAssignedConversations()

    abstract fun assignConversation(interactionId: String)

    abstract fun loadMoreUnassignedConversations()

}
