/*
 * Tracks the state of one open messaging conversation for an agent. Each public operation runs its
 * work through the dispatcher, calls the interaction and conversation services, and then moves the
 * inherited state through loading, loaded, error and idle. setup has to run first: it waits for
 * the conversations manager to report a loaded, enabled state, stores agentId and registers a
 * listener that appends incoming messages. Opening a different conversation first unloads the one
 * already in the service, while ending a conversation or sending it to the queue unloads it and
 * clears the state value.
 */
package com.jalvifen.agent.conversations

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.EndInteractionEvent
import com.jalvifen.agent.analytics.event.NewOutboundInteractionEvent
import com.jalvifen.agent.analytics.event.SendInteractionToQueueEvent
import com.jalvifen.agent.conversations.models.Interaction
import com.jalvifen.agent.conversations.models.SingleConversation
import com.jalvifen.agent.conversations.onconversation.SingleMessage
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock.Companion.log

class JalvifenSingleConversationManager(
    private val analyticsService: AnalyticsService,
    private val conversationsManager: ConversationsManager,
    private val interactionService: InteractionService,
    private val conversationService: ConversationService,
    private val conversationMessagesPageSize: Int,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    initialState: State<SingleConversation> = State(State.Name.IDLE)
) : SingleConversationManager(errorFactory, initialState) {

    companion object {
        const val TAG = "SingleConversationManager"
    }

    /**
     * Assigned only in the setup listener, so startConversation and sendMessage throw
     * UninitializedPropertyAccessException if they run before the conversations state has been
     * loaded and enabled.
     */
    private lateinit var agentId: String

    /**
     * Because of lazy, the same listener object is passed every time the conversations state
     * reports loaded again.
     */
    private val singleConversationListener: SingleConversationListener by lazy {
        object : SingleConversationListener {
            override fun onMessageAdded(message: SingleMessage) {
                // apply mutates the current message list in place and returns it; with no
                // conversation loaded this is null, so moveToLoaded receives null.
                val messages = currentState.value?.singleMessages?.apply { add(message) }
                moveToLoaded(messages?.let { currentState.value?.copy(singleMessages = it) })
                log(TAG, LogLevel.TRACE, "New message added successfully")
                moveToIdle()
            }
        }
    }

    override fun setup() {
        conversationsManager.registerListener(object : StateListener<Conversations> {
            override fun onStateUpdate(state: State<Conversations>) {
                dispatcher.dispatch {
                    // The !! calls assume that a LOADED conversations state always carries a
                    // value. Any other state, or a disabled one, leaves agentId and the listener
                    // untouched.
                    if (state.name == State.Name.LOADED && state.value!!.isEnabled) {
                        agentId = state.value!!.agentId
                        conversationService.registerSingleConversationListener(singleConversationListener)
                        log(
                            TAG,
                            LogLevel.TRACE,
                            "Registered single conversation listener for agent with id: $agentId"
                        )
                    }
                }
            }
        })
    }

    override fun startConversation(contactNumber: String, outboundCallerId: String, message: String) {
        dispatcher.dispatch(
            {
                // A failure at any step below goes to the error callback, which reports the error
                // and returns to idle, skipping the remaining steps such as sending the first
                // message and logging analytics.
                val interaction = interactionService.startConversation(contactNumber, outboundCallerId)
                log(TAG, LogLevel.TRACE, "Conversation started successfully")
                val conversation = SingleConversation(interaction)
                // This runs before moveToLoading replaces the state value, so the comparison is
                // made against the conversation that was open before.
                unloadOrNotConversation(interaction.providerConversationId)
                moveToLoading(conversation)
                conversationService.loadConversation(interaction.providerConversationId)
                log(TAG, LogLevel.TRACE, "Conversation loaded successfully")
                conversationService.sendMessage(interaction.providerConversationId, message, agentId)
                analyticsService.logEvent(NewOutboundInteractionEvent())
                log(TAG, LogLevel.TRACE, "Message sent successfully")
                moveToLoaded(conversation)
                moveToIdle()
            },
            { error ->
                log(TAG, LogLevel.ERROR, "Error starting a new conversation: $error")
                moveToError(error)
                moveToIdle()
            }
        )
    }

    override fun loadConversation(interaction: Interaction) {
        dispatcher.dispatch(
            {
                moveToLoading()
                unloadOrNotConversation(interaction.providerConversationId)
                conversationService.loadConversation(interaction.providerConversationId)
                log(TAG, LogLevel.TRACE, "Conversation loaded successfully")
                // Fetches only the latest page of conversationMessagesPageSize messages. It is
                // copied into a mutable list because both the listener and
                // loadMoreConversationMessages add to it later.
                val messages = conversationService.loadCurrentConversationMessages(conversationMessagesPageSize).toMutableList()
                log(TAG, LogLevel.TRACE, "Messages loaded successfully")
                val conversation = SingleConversation(interaction, messages)
                moveToLoaded(conversation)
                moveToIdle()
            },
            { error ->
                log(TAG, LogLevel.ERROR, "Error on loading conversation: $error")
                moveToError(error)
                moveToIdle()
            }
        )
    }

    /**
     * A failure here is only logged and the state is left unchanged.
     */
    override fun setLastReadMessageIndex(index: Long) {
        dispatcher.dispatch(
            {
                conversationService.setLastMessageReadIndex(index)
            },
            {
                log(TAG, LogLevel.ERROR, "Error setting last read message index")
            }
        )
    }

    override fun sendMessage(message: String) {
        dispatcher.dispatch(
            {
                // The !! requires a loaded conversation. After a successful send the state stays
                // at loading, and this method makes no further transition.
                val conversationId = currentState.value!!.interaction.providerConversationId
                moveToLoading()
                unloadOrNotConversation(conversationId)
                conversationService.sendMessage(conversationId, message, agentId)
                log(TAG, LogLevel.TRACE, "Message sent successfully")
            },
            {
                log(TAG, LogLevel.ERROR, "Error sending message: $it")
                // The original error is replaced with SendMessageError, and the state then returns
                // to loaded.
                moveToError(SendMessageError())
                moveToLoaded()
            }
        )
    }

    override fun sendConversationToQueue() {
        dispatcher.dispatch(
            {
                val interactionId = currentState.value!!.interaction.id
                interactionService.sendConversationToQueue(interactionId)
                conversationService.unloadConversation()
                analyticsService.logEvent(SendInteractionToQueueEvent())
                log(TAG, LogLevel.TRACE, "Conversation sent to queue successfully")
                // Passing null clears the conversation, so a later unloadOrNotConversation finds
                // nothing to compare and unloads nothing.
                moveToIdle(null)
            },
            {
                log(TAG, LogLevel.ERROR, "Error sending the Conversation to queue: $it")
                moveToError(it)
                moveToLoaded()
            }
        )
    }

    override fun endConversation() {
        dispatcher.dispatch(
            {
                // The !! requires a loaded conversation. If the service call fails, the error
                // callback reports it and moves back to loaded.
                val value = currentState.value!!
                val interactionId = value.interaction.id
                interactionService.endConversation(interactionId)
                conversationService.unloadConversation()
                analyticsService.logEvent(EndInteractionEvent())
                log(TAG, LogLevel.TRACE, "Conversation ended successfully")
                moveToIdle(null)
            },
            {
                log(TAG, LogLevel.ERROR, "Error ending the Conversation: $it")
                moveToError(it)
                moveToLoaded()
            }
        )
    }

    override fun loadMoreConversationMessages() {
        // Skip while a previous page is still being loaded
        if (currentState.name == State.Name.LOADING) return
        dispatcher.dispatch(
            {
                moveToLoading()
                log(TAG, LogLevel.TRACE, "Loading more messages")
                val messages = currentState.value!!.singleMessages
                // The oldest message shown is first in the list; if the list is empty, first()
                // throws and the error callback handles it.
                val messageIndex = messages.first().messageIndex
                // The older page is inserted at position 0, so the list stays ordered from oldest
                // to newest. For example, with a first index of 40 and a page size of 20, the
                // service is asked for 20 messages preceding index 40.
                messages.addAll(0, conversationService.loadCurrentConversationPreviousMessages(
                    messageIndex,
                    conversationMessagesPageSize
                ).toMutableList())
                log(TAG, LogLevel.TRACE, "Successfully loaded more messages")
                // The list was mutated in place, so the copy holds the same list object, now
                // extended.
                moveToLoaded(currentState.value!!.copy(singleMessages = messages))
                moveToIdle()
            },
            {
                log(TAG, LogLevel.ERROR, "Error loading more messages: $it")
                moveToError(it)
                moveToIdle()
            }
        )
    }

    override fun unloadConversation() {
        // No error callback is given here, so a failure in the service unload skips the move to
        // idle.
        dispatcher.dispatch(
            {
                unloadConversationFromService()
                moveToIdle(null)
            }
        )
    }

    /**
     * Unloads from the service only when a different conversation is currently held. For example,
     * if "A" is open, then asking for "A" keeps it loaded, while asking for "B" unloads "A" first.
     */
    private fun unloadOrNotConversation(providerConversationId: String) {
        currentState.value?.apply {
            if (interaction.providerConversationId != providerConversationId) unloadConversationFromService()
        }
    }

    private fun unloadConversationFromService() {
        conversationService.unloadConversation()
        log(TAG, LogLevel.TRACE, "Conversation unloaded successfully")
    }
}
