/*
 * Drives the single-conversation screen by turning state updates from the conversation manager
 * into calls on the view. currentAction records which user request is in flight, so one state such
 * as LOADING or LOADED is shown differently for a send, a page load or an unload. addListener must
 * run before any updates arrive, since it registers the conversation and agent listeners;
 * removeListener unregisters them before the view is detached. A separate listener caches the
 * agent's name for outbound rows. Each loaded message list is regrouped into rows with date
 * separators, and the row and message counts from the last update are kept to work out how much a
 * page added.
 */
package com.jalvifen.agent.conversations.onconversation

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.Name
import com.jalvifen.agent.R
import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.conversations.ConversationTimestampFormatter
import com.jalvifen.agent.conversations.SendMessageError
import com.jalvifen.agent.conversations.SingleConversationManager
import com.jalvifen.agent.conversations.models.Interaction
import com.jalvifen.agent.conversations.models.SingleConversation
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

class OnConversationPresenter(
    private val navigator: Navigator,
    private val agentManager: AgentManager,
    private val singleConversationManager: SingleConversationManager,
    private val conversationTimestampFormatter: ConversationTimestampFormatter,
    private val contactName: String,
    private val mainDispatcher: Dispatcher,
    private val conversationMessageListPageSize: Int,
    private val unsupportedFormatMessage: String
) : BasePresenter<OnConversationView>() {

    /**
     * Stays empty until the agent listener sees a LOADED state, so outbound rows mapped before
     * then carry an empty name.
     */
    private var agentName: String = ""
    /**
     * Null means no tracked request. Callers set it before calling the manager so the listener can
     * read it. LOADED, ERROR and a LOADING during a send all clear it.
     */
    private var currentAction: Action? = null
    /**
     * Rows from the last LOADED update, date separators included; the next update subtracts it to
     * find the new rows.
     */
    private var currentNumMessages: Int = 0
    /**
     * Raw message count from the last LOADED update. The paging check compares the difference with
     * the page size.
     */
    private var currentNumSingleMessages: Int = 0

    private val singleConversationListener = object : StateListener<SingleConversation> {
        override fun onStateUpdate(state: State<SingleConversation>) {

            // The whole state handling runs through mainDispatcher, so view calls and the counters
            // above are touched from that dispatcher only.
            mainDispatcher.dispatch {
                when (state.name) {
                    State.Name.IDLE -> {
                        // An idle state with no conversation only counts as a finished unload when
                        // an unload was requested; any other idle update is ignored.
                        if (state.value == null && currentAction == Action.UNLOAD_CONVERSATION) {
                            setAction(null)
                            navigator.navigateToMainView(R.id.navigationConversations)
                        }
                    }
                    State.Name.LOADING -> {
                        when (currentAction) {
                            // The send action is cleared here on LOADING. As a result, the LOADED
                            // update that follows takes the full-refresh branch, which replaces
                            // the list and updates the last-read index.
                            Action.SEND_MESSAGE -> {
                                setAction(null)
                                view?.showButtonLoading()
                            }
                            // The load-more action is kept through LOADING so that the LOADED or
                            // ERROR branch still knows the update came from paging.
                            Action.LOAD_MORE_MESSAGES -> {
                                view?.showLoadMoreLoading()
                            }
                            else -> view?.showLoading()
                        }
                    }
                    State.Name.LOADED -> {
                        view?.hideLoadMoreLoading()
                        view?.hideLoading()
                        view?.hideButtonLoading()

                        // With no messages the counters are left as they were and only the empty
                        // state is shown.
                        if (state.value!!.singleMessages.isEmpty()) {
                            view?.showEmptyState()
                        } else {

                            val messages = mapSingleMessages(state.value!!.singleMessages)

                            val numMessages = messages.size
                            // The row counts include date separators. For example, 41 rows before and
                            // 62 now gives 21 new rows. The new messages are counted without them.
                            val numNewMessages = numMessages - currentNumMessages
                            // Counts messages without separators. For example, 20 messages before
                            // and 40 now gives 20, which the page-size check below uses.
                            val numNewSingleMessages = state.value!!.singleMessages.size - currentNumSingleMessages

                            currentNumMessages = numMessages
                            currentNumSingleMessages = state.value!!.singleMessages.size

                            // Any other action, including null after a send or the first load,
                            // takes the else branch and redraws the whole list.
                            if (currentAction == Action.LOAD_MORE_MESSAGES) {
                                view?.showMoreMessages(messages, numNewMessages)

                                // The scroll listener stays only when exactly a page-size worth of
                                // messages arrived. Any other count removes it, which stops further
                                // load-more requests.
                                if (numNewSingleMessages == conversationMessageListPageSize) {
                                    view?.addMessageListScrollListener()
                                } else {
                                    view?.removeMessageListScrollListener()
                                }
                            } else {
                                view?.showMessages(messages)
                                // This branch has at least one message, so last() has an element;
                                // its index is recorded as the last one read.
                                singleConversationManager.setLastReadMessageIndex(state.value!!.singleMessages.last().messageIndex)
                            }
                        }

                        setAction(null)
                    }
                    State.Name.ERROR -> {
                        view?.hideLoadMoreLoading()

                        // The checks run in order. A send error wins even while a page is loading.
                        // A failed page restores the scroll listener so that paging can be
                        // requested again.
                        when {
                            state.error is SendMessageError -> view?.showErrorSendMessage()
                            currentAction == Action.LOAD_MORE_MESSAGES -> {
                                view?.showLoadMoreErrorToast()
                                view?.addMessageListScrollListener()
                            }
                            else -> view?.showError()
                        }
                        setAction(null)
                    }
                    else -> {
                        // State not handled
                    }
                }
            }
        }
    }

    private val agentListener: StateListener<Agent> = object : StateListener<Agent> {
        override fun onStateUpdate(state: State<Agent>) {
            if (state.name == State.Name.LOADED) {
                agentName = state.value!!.name.full
            }
        }
    }

    /**
     * The action is set before unloading so that the IDLE update this triggers navigates back to
     * the conversations tab.
     */
    fun navigateToConversationsTab() {
        setAction(Action.UNLOAD_CONVERSATION)

        singleConversationManager.unloadConversation()
    }

    fun navigateToConversationDetails(interactionId: String) {
        navigator.navigateToConversationDetails(interactionId)
    }

    fun loadMessages(interaction: Interaction) {
        singleConversationManager.loadConversation(interaction)
    }

    fun sendMessage(message: String) {
        setAction(Action.SEND_MESSAGE)
        view?.clearMessageAndDisableButton()
        // Leading and trailing whitespace is removed before the text reaches the manager.
        singleConversationManager.sendMessage(message.trim())
    }

    private fun setAction(action: Action?) {
        currentAction = action
    }

    override fun addListener(view: OnConversationView) {
        // The base class attaches the view first, and only then are the managers' listeners
        // registered.
        super.addListener(view)

        agentManager.registerListener(agentListener)
        singleConversationManager.registerListener(singleConversationListener)
    }

    override fun removeListener() {
        // Listeners are removed before the base class detaches the view.
        agentManager.unregisterListener(agentListener)
        singleConversationManager.unregisterListener(singleConversationListener)

        super.removeListener()
    }

    // Groups the messages by day, each group preceded by a date separator
    private fun mapSingleMessages(singleMessages: List<SingleMessage>): List<SingleMessageViewModel> {
        // groupBy keeps keys in first-seen order and each group in input order. Messages dated A,
        // A, B give Separator(A), A1, A2, Separator(B), B1: five rows for three messages.
        val messagesLaidOutPerDate = singleMessages
            .groupBy { conversationTimestampFormatter.formatConversationDate(it.date) }

        val messagesWithSeparator = mutableListOf<SingleMessageViewModel>()

        messagesLaidOutPerDate.forEach { (date, singleMessagesBySameDate) ->

            messagesWithSeparator.addAll(listOf(SingleMessageViewModel.Separator(date)) +
                    singleMessagesBySameDate.map {
                        // Unsupported-format messages become inbound rows whose text is the fixed
                        // unsupportedFormatMessage, not their own content.
                        when (it) {
                            is InboundSingleMessage -> SingleMessageViewModel.InboundMessage(
                                it.content, contactName, conversationTimestampFormatter.formatMessageTimestamp(it.date), it.messageId
                            )
                            is OutboundSingleMessage -> SingleMessageViewModel.OutboundMessage(
                                it.content, agentName, conversationTimestampFormatter.formatMessageTimestamp(it.date), it.messageId
                            )
                            is InboundFormatNotSupported -> SingleMessageViewModel.InboundMessage(
                                unsupportedFormatMessage, contactName, conversationTimestampFormatter.formatMessageTimestamp(it.date), it.messageId
                            )
                        }
                    })
        }

        return messagesWithSeparator
    }

    fun navigateBackOrShowDiscardChangesDialog(message: String) {
        view?.hideKeyboardInput()

        // Text made only of whitespace counts as blank, so the screen is left without a prompt.
        if (message.isNotBlank()) {
            view?.showDiscardChangesDialog()
        } else {
            navigateToConversationsTab()
        }
    }

    fun loadMoreMessages() {
        setAction(Action.LOAD_MORE_MESSAGES)
        singleConversationManager.loadMoreConversationMessages()
    }

    fun addScrollListenerAndInitConversation(interaction: Interaction) {
        loadMessages(interaction)
        view?.addMessageListScrollListener()
    }

    fun setContactInfo(contactName: Name, contactNumber: String) {
        // When the name's full form equals the number, only the number is passed to the view.
        if (contactName.full == contactNumber) {
            view?.setMultipleContactInfo(contactNumber)
        } else {
            view?.setSingleContactInfo(contactName, contactNumber)
        }
    }

    /**
     * The kind of user request in flight, which decides how the next state update is shown.
     */
    enum class Action {
        SEND_MESSAGE,
        LOAD_MORE_MESSAGES,
        UNLOAD_CONVERSATION
    }
}
