/*
 * Drives the assigned conversations screen from two state sources. Conversations state covers
 * readiness: it shows short or long loading, and once LOADED with SMS ready it asks
 * ConversationListManager to load the assigned list. ConversationList state then switches the view
 * to a skeleton, an empty state, sorted rows or an error. Every listener callback is passed to
 * mainDispatcher before it touches the view. addListener must run for any updates to arrive, and
 * removeListener unregisters both listeners before the base class detaches the view.
 */
package com.jalvifen.agent.conversations.assigned

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.conversations.ConversationList
import com.jalvifen.agent.conversations.ConversationListManager
import com.jalvifen.agent.conversations.ConversationTimestampFormatter
import com.jalvifen.agent.conversations.Conversations
import com.jalvifen.agent.conversations.ConversationsManager
import com.jalvifen.agent.conversations.ConversationListError
import com.jalvifen.agent.conversations.models.Conversation
import com.jalvifen.agent.conversations.models.Interaction
import com.jalvifen.agent.conversations.models.SingleConversation
import com.jalvifen.agent.conversations.onconversation.OutboundSingleMessage
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import java.time.Instant
import java.util.Date

class AssignedConversationsPresenter(
    private val conversationsManager: ConversationsManager,
    private val conversationListManager: ConversationListManager,
    private val timestampFormatter: ConversationTimestampFormatter,
    private val mainDispatcher: Dispatcher,
    private val navigator: Navigator
) : BasePresenter<AssignedConversationsView>() {

    /**
     * Only LOADING and LOADED matter here, and LOADED with SMS not ready does nothing. Each LOADED
     * update with SMS ready issues a new load request.
     */
    private val conversationsListener = object : StateListener<Conversations> {

        override fun onStateUpdate(state: State<Conversations>) {
            mainDispatcher.dispatch {
                when (state.name) {
                    // A retrying state gets the long loader; a null value or any other flag gets
                    // the short one.
                    State.Name.LOADING -> if (state.value?.isRetrying == true) view?.showLongLoading() else view?.showShortLoading()
                    State.Name.LOADED -> {
                        val conversations = state.value
                        conversations?.let {
                            if (it.isSmsReadyToUse) {
                                loadConversations()
                            }
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    private val conversationListListener = object : StateListener<ConversationList> {

        override fun onStateUpdate(state: State<ConversationList>) {
            mainDispatcher.dispatch {
                when (state.name) {
                    State.Name.LOADING -> {
                        // Clears the readiness loader and replaces it with the row skeleton, so
                        // the two loading displays never show together.
                        view?.hideLoading()
                        view?.showSmsIcon()
                        view?.showConversationsLoading()
                    }
                    State.Name.LOADED -> {
                        // A LOADED state is expected to carry a list; a null value throws here.
                        val conversationList = state.value!!
                        if (conversationList.assignedConversations.isEmpty()) {
                            view?.showEmptyConversations()
                        } else {
                            val assignedConversations = conversationList.assignedConversations
                            view?.showConversations(convertToViewModel(assignedConversations))
                        }
                    }
                    State.Name.ERROR -> {
                        // Errors that are not ConversationListError, or that are flagged for
                        // another list, are ignored, so the view keeps what it last showed.
                        val conversationListError = state.error as? ConversationListError
                        if (conversationListError?.isAssignedConversationsError == true) {
                            view?.showError()
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Sorts by last activity, newest first. For example, A with a last message at 10:00 and B with
     * no messages created at 11:00 give B, then A. Instant.parse throws if dateCreated is not an
     * ISO-8601 instant, and the fallback date is parsed again inside map.
     */
    internal fun convertToViewModel(conversations: List<Conversation>): List<AssignedConversationViewModel> {
        return conversations
            // Most recent activity first; conversations without messages use their creation date
            .sortedByDescending { it.lastMessage?.date ?: Date.from(Instant.parse(it.interaction.dateCreated)) }
            .map { conversation ->
                val id = conversation.interaction.id
                // A conversation without messages gets an empty preview.
                val content = conversation.lastMessage?.content.orEmpty()
                val date = conversation.lastMessage?.date ?: Date.from(Instant.parse(conversation.interaction.dateCreated))
                val providerConversationId = conversation.interaction.providerConversationId
                val contactName = conversation.interaction.contactName
                val contactNumber = conversation.interaction.contactNumber
                // timestamp always comes from the creation time, while dateFormatted below uses
                // the last message date when there is one.
                val timestamp = timestampFormatter.formatAssignedInteractionTimestamp(conversation.interaction.dateCreated)
                val touchPoint = conversation.interaction.touchPoint
                val unreadCount = conversation.unreadCount
                val dateFormatted = timestampFormatter.formatAssignedInteractionDate(date)
                // This is false when there is no last message.
                val isOutbound = conversation.lastMessage is OutboundSingleMessage

                AssignedConversationViewModel(
                    id,
                    providerConversationId,
                    contactName,
                    contactNumber,
                    timestamp,
                    touchPoint,
                    content,
                    unreadCount,
                    dateFormatted,
                    isOutbound
                )
            }
    }

    fun loadConversations() {
        conversationListManager.loadAssignedConversations()
    }

    /**
     * The view is attached first, so updates that arrive right after registration have a view to
     * render into.
     */
    override fun addListener(view: AssignedConversationsView) {
        super.addListener(view)
        conversationListManager.registerListener(conversationListListener)
        conversationsManager.registerListener(conversationsListener)
    }

    override fun removeListener() {
        conversationsManager.unregisterListener(conversationsListener)
        conversationListManager.unregisterListener(conversationListListener)
        super.removeListener()
    }

    /**
     * Rebuilds an Interaction only from view model fields. dateCreated receives the timestamp
     * string that formatAssignedInteractionTimestamp produced, not the raw creation value. The
     * conversation passed on has no messages or unread count of its own.
     */
    fun openConversation(assignedConversationViewModel: AssignedConversationViewModel) {
        val interaction = Interaction(
            id = assignedConversationViewModel.interactionId,
            contactName = assignedConversationViewModel.contactName,
            contactNumber = assignedConversationViewModel.contactNumber,
            touchPoint = assignedConversationViewModel.touchPoint,
            dateCreated = assignedConversationViewModel.timestamp,
            providerConversationId = assignedConversationViewModel.providerConversationId
        )
        val conversation = SingleConversation(interaction = interaction)
        navigator.navigateToOnConversation(conversation)
    }
}
