/*
 * Builds the conversation list state from two sources: the backend's interactions, and the
 * provider's conversations, which add the last message and unread count. setup waits for the
 * conversations manager to report SMS ready. That report supplies the agent id, starts the
 * provider updates and triggers the first assigned load. Each load moves the state to loading,
 * replaces only its own part of the ConversationList and moves to loaded, and a failure is logged
 * and moved to error. A provider update changes a single assigned conversation in place, or
 * reloads the list when that conversation is not in it.
 */
package com.jalvifen.agent.conversations

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.conversations.assigned.AssignedConversations
import com.jalvifen.agent.conversations.assigned.AssignedConversationsListener
import com.jalvifen.agent.conversations.assigned.AssignedConversationsService
import com.jalvifen.agent.conversations.models.Conversation
import com.jalvifen.agent.conversations.unassigned.UnassignedConversations
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock.Companion.log

/**
 * Keeps the assigned list (backend interactions joined with the provider's conversations by
 * providerConversationId) and the unassigned queue. Every operation runs on the dispatcher.
 */
class JalvifenConversationListManager(
    analyticsService: AnalyticsService,
    private val interactionService: InteractionService,
    private val conversationService: AssignedConversationsService,
    private val conversationsManager: ConversationsManager,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    initialState: State<ConversationList> =
        State(State.Name.IDLE, ConversationList(emptyList(), UnassignedConversations()))
) : ConversationListManager(errorFactory, initialState) {

    companion object {
        const val TAG = "ConversationList"
    }

    /**
     * Starts empty and takes the agent id from the conversations state once SMS is ready. Loads
     * and assignments use whatever it holds when they run.
     */
    private var agentId: String = ""

    /**
     * Each callback copies only the fields it reports: a full update replaces both the last
     * message and the unread count, and the other two replace one field each.
     */
    private val assignedConversationsListener = object : AssignedConversationsListener {
        override fun onAssignedConversationUpdated(assignedConversationUpdated: AssignedConversations) =
            updateAssignedConversation(assignedConversationUpdated) {
                it.copy(lastMessage = assignedConversationUpdated.lastMessage, unreadCount = assignedConversationUpdated.unreadCount)
            }

        override fun onLastMessageUpdated(lastMessageUpdated: AssignedConversations) =
            updateAssignedConversation(lastMessageUpdated) { it.copy(lastMessage = lastMessageUpdated.lastMessage) }

        override fun onUnreadCountUpdated(unreadCountUpdated: AssignedConversations) =
            updateAssignedConversation(unreadCountUpdated) { it.copy(unreadCount = unreadCountUpdated.unreadCount) }
    }

    override fun setup() {
        // This listener stays registered, so every later LOADED update with SMS ready takes the
        // agent id again and reloads the assigned list.
        conversationsManager.registerListener(object : StateListener<Conversations> {
            override fun onStateUpdate(state: State<Conversations>) {
                dispatcher.dispatch {
                    // Once SMS is ready the assigned list is kept loaded, for the unread badge
                    // and notifications as well as the list screen.
                    if (state.name == State.Name.LOADED && state.value?.isSmsReadyToUse == true) {
                        agentId = state.value!!.agentId
                        conversationService.registerAssignedConversationsListener(assignedConversationsListener)
                        loadAssignedConversations()
                    }
                }
            }
        })
    }

    override fun loadAssignedConversations() {
        // The second block receives the error when the first one fails. Both backend calls run
        // inside the first block, so a failure in either one leaves the state in error.
        dispatcher.dispatch({
            moveToLoading()
            log(TAG, LogLevel.TRACE, "Loading assigned conversations...")
            val interactions = interactionService.getAssignedInteractions(agentId)
            // Keyed by provider id; when two provider conversations share an id, the last one
            // wins.
            val providerConversations = conversationService.loadMyConversations()
                .associateBy { it.providerConversationId }
            // Order and membership come from the interactions. Provider conversations that match
            // no interaction are dropped, and an interaction with no provider match gets no last
            // message and 0 unread. For example, interactions A and B with provider data only for
            // B give A with null and 0, and B with B's message and count.
            val assignedConversations = interactions.map { interaction ->
                val providerConversation = providerConversations[interaction.providerConversationId]
                Conversation(interaction, providerConversation?.lastMessage, providerConversation?.unreadCount ?: 0)
            }
            // Only assignedConversations is replaced, and the unassigned part of the current value
            // stays. The !! relies on the state always carrying a value, as the default initial
            // state does.
            moveToLoaded(currentState.value!!.copy(assignedConversations = assignedConversations))
            log(TAG, LogLevel.TRACE, "Successfully loaded ${assignedConversations.size} assigned conversations.")
        }, { error ->
            log(TAG, LogLevel.ERROR, "Error loading assigned conversations: $error")
            // The flag tells observers that the assigned list failed, not the unassigned one.
            moveToError(ConversationListError(isAssignedConversationsError = true))
        })
    }

    override fun loadUnassignedConversations() {
        dispatcher.dispatch({
            moveToLoading()
            log(TAG, LogLevel.TRACE, "Loading unassigned conversations...")
            val unassignedConversations = interactionService.getUnassignedInteractions()
            // The whole unassigned part is replaced with what the backend returns, so any pages
            // added by loadMore are dropped.
            moveToLoaded(currentState.value!!.copy(unassignedConversations = unassignedConversations))
            log(TAG, LogLevel.TRACE, "Successfully loaded unassigned conversations.")
        }, { error ->
            log(TAG, LogLevel.ERROR, "Error loading unassigned conversations: $error")
            moveToError(ConversationListError(isUnassignedConversationsError = true))
        })
    }

    override fun loadMoreUnassignedConversations() {
        dispatcher.dispatch({
            val previous = currentState.value!!.unassignedConversations
            // A null next page URL marks the last page.
            val nextPageUrl = previous.nextPageUrl ?: return@dispatch
            // On the last page the block returns before this point, so the state does not change
            // at all.
            moveToLoading()
            log(TAG, LogLevel.TRACE, "Loading more unassigned conversations...")
            val page = interactionService.loadMoreUnassignedConversations(nextPageUrl)
            // Adds the new page's items after those already loaded and takes nextPageUrl and total
            // from the new page. For example, 20 loaded plus a page of 20 gives 40, and the page's
            // URL is used for the next call.
            moveToLoaded(currentState.value!!.copy(unassignedConversations = UnassignedConversations(
                previous.unassignedConversationsList + page.unassignedConversationsList,
                page.nextPageUrl,
                page.total
            )))
            log(TAG, LogLevel.TRACE, "Successfully loaded more unassigned conversations.")
        }, { error ->
            log(TAG, LogLevel.ERROR, "Error loading more unassigned conversations: $error")
            // Unlike the full loads, this passes the error on as it is, with no
            // ConversationListError flag.
            moveToError(error)
        })
    }

    override fun assignConversation(interactionId: String) {
        dispatcher.dispatch({
            moveToLoading()
            // Uses the stored agentId; neither list is reloaded here.
            interactionService.assignConversation(interactionId, agentId)
            log(TAG, LogLevel.TRACE, "Conversation $interactionId assigned to agent $agentId.")
            moveToLoaded()
        }, { error ->
            log(TAG, LogLevel.ERROR, "Error assigning conversation $interactionId: $error")
            moveToError(error)
        })
    }

    /**
     * Applies an update from the provider to the matching assigned conversation. An update for a
     * conversation not in the list reloads the assigned list.
     */
    private fun updateAssignedConversation(update: AssignedConversations, change: (Conversation) -> Conversation) {
        dispatcher.dispatch {
            val conversationList = currentState.value!!
            val assignedConversations = conversationList.assignedConversations
            // An update whose provider id matches no assigned conversation cannot be applied in
            // place, so the whole assigned list is reloaded instead.
            if (assignedConversations.none { it.interaction.providerConversationId == update.providerConversationId }) {
                loadAssignedConversations()
                return@dispatch
            }
            // Only the matching entries go through change; the others are kept as they are, and
            // the order does not change.
            moveToLoaded(conversationList.copy(assignedConversations = assignedConversations.map {
                if (it.interaction.providerConversationId == update.providerConversationId) change(it) else it
            }))
        }
    }
}
