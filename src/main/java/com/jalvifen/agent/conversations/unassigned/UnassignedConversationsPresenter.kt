/*
 * Turns state updates from the conversation list manager into calls on the unassigned
 * conversations view, running each one through the main dispatcher. The public methods record the
 * pending user action in `action` and then ask the manager to load, refresh, page or assign. The
 * listener reads that field on LOADING, LOADED and ERROR to pick action-specific feedback, and
 * clears it once a result arrives. The listener is registered in addListener and unregistered in
 * removeListener, so updates reach the view only between those calls.
 */
package com.jalvifen.agent.conversations.unassigned

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.conversations.ConversationList
import com.jalvifen.agent.conversations.ConversationListError
import com.jalvifen.agent.conversations.ConversationListManager
import com.jalvifen.agent.conversations.ConversationTimestampFormatter
import com.jalvifen.agent.conversations.models.Conversation
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

class UnassignedConversationsPresenter(private val conversationListManager: ConversationListManager,
                                       private val timestampFormatter: ConversationTimestampFormatter,
                                       private val mainDispatcher: Dispatcher)
    : BasePresenter<UnassignedConversationsView>() {

    /**
     * Set before the manager call, so the LOADING update it causes already sees it. Null means a
     * plain load.
     */
    internal var action: ActionEnum? = null

    /**
     * Every callback body runs inside mainDispatcher.dispatch, so all view calls go through that
     * dispatcher rather than the manager's calling thread.
     */
    private val conversationListListener = object : StateListener<ConversationList> {
        override fun onStateUpdate(state: State<ConversationList>) {
            mainDispatcher.dispatch {
                when (state.name) {
                    State.Name.LOADED -> {
                        // Force-unwrapped, so a LOADED state with no value or no unassigned list
                        // throws here.
                        val conversationList = state.value?.unassignedConversations?.unassignedConversationsList!!
                        // Turned off first and turned back on below only when another page exists.
                        view?.disableScrollListener()

                        when (action) {

                            ActionEnum.ASSIGN_INTERACTION -> {
                                action = null
                                view?.disableFadeOutToScreen()
                                view?.showSuccessfulToastAssignConversation()
                                // action is already null, so this reload's LOADING update shows
                                // the general loading view, and its LOADED update refreshes the
                                // list.
                                loadConversations()
                            }

                            ActionEnum.LOAD_MORE_UNASSIGNED_CONVERSATIONS -> {
                                action = null
                                view?.hideMoreUnassignedConversationsLoading()
                            }

                            else -> {}
                        }
                        view?.hideRefreshLoading()

                        // An empty list shows the empty state and hides the count. Otherwise the
                        // count comes from the reported total, not from the list size.
                        if (conversationList.isEmpty()) {
                            view?.showEmptyConversations()
                            view?.hideSmsCount()
                        } else {
                            view?.showSmsCount(state.value?.unassignedConversations?.total!!)
                            view?.showConversations(convertToViewModel(conversationList))
                        }

                        // A non-null next page URL re-enables the scroll listener so the user can
                        // page further. A null one leaves paging off.
                        if (state.value?.unassignedConversations?.nextPageUrl != null) {
                            view?.enableScrollListener()
                        }

                        // Clears any remaining action, including REFRESH_INTERACTIONS, which the
                        // branch above does not handle.
                        action = null
                    }

                    State.Name.ERROR -> {

                        when (action) {
                            ActionEnum.ASSIGN_INTERACTION -> {
                                action = null
                                view?.disableFadeOutToScreen()
                                view?.showErrorToastAssignConversation()
                            }

                            ActionEnum.LOAD_MORE_UNASSIGNED_CONVERSATIONS -> {
                                action = null
                                view?.showLoadingMoreUnassignedConversationsError()
                            }

                            ActionEnum.REFRESH_INTERACTIONS -> action = null
                            else -> Unit
                        }
                        view?.hideRefreshLoading()

                        // Runs after any action-specific feedback. The full-list error appears
                        // only for a ConversationListError flagged for unassigned conversations,
                        // so other error types get only the toast or the paging error.
                        if ((state.error as? ConversationListError)?.isUnassignedConversationsError == true) {
                            view?.showLoadingConversationsError()
                        }
                    }
                    State.Name.LOADING -> {

                        when (action) {
                            // Assign and load-more have their own indicators. Null, refresh and
                            // any other action show the general loading view, and a refresh also
                            // shows its spinner.
                            ActionEnum.ASSIGN_INTERACTION -> view?.applyFadeOutToScreen()
                            ActionEnum.LOAD_MORE_UNASSIGNED_CONVERSATIONS -> view?.showMoreUnassignedConversationsLoading()
                            else -> {
                                view?.showLoadingConversations()
                                if (action == ActionEnum.REFRESH_INTERACTIONS) {
                                    view?.showRefreshLoading()
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Keeps the input order, maps one row per conversation, and returns an empty list for empty
     * input.
     */
    internal fun convertToViewModel(interactions: List<Conversation>): List<UnassignedConversationViewModel> {
        return interactions.map {
            UnassignedConversationViewModel(it.interaction.id,
                    it.interaction.contactName,
                    it.interaction.contactNumber,
                    timestampFormatter.formatUnassignedInteractionTimestamp(it.interaction.dateCreated))
        }
    }

    /**
     * Leaves action as it is. The results arrive only through conversationListListener.
     */
    fun loadConversations() {
        conversationListManager.loadUnassignedConversations()
    }

    fun refreshConversations() {
        action = ActionEnum.REFRESH_INTERACTIONS
        loadConversations()
    }

    /**
     * On LOADED the presenter shows a success toast and reloads the list. On ERROR it shows an
     * error toast and removes the fade.
     */
    fun assignConversation(interactionId: String) {
        action = ActionEnum.ASSIGN_INTERACTION
        conversationListManager.assignConversation(interactionId)
    }

    override fun addListener(view: UnassignedConversationsView) {
        super.addListener(view)
        conversationListManager.registerListener(conversationListListener)
    }

    /**
     * Unregisters before the base call, reversing the order used in addListener.
     */
    override fun removeListener() {
        conversationListManager.unregisterListener(conversationListListener)
        super.removeListener()
    }

    /**
     * With this action pending, LOADING shows the bottom indicator and ERROR shows the paging
     * error instead of the full-screen treatment.
     */
    fun loadMoreUnassignedConversations() {
        action = ActionEnum.LOAD_MORE_UNASSIGNED_CONVERSATIONS
        conversationListManager.loadMoreUnassignedConversations()
    }

    enum class ActionEnum {
        ASSIGN_INTERACTION,
        REFRESH_INTERACTIONS,
        LOAD_MORE_UNASSIGNED_CONVERSATIONS
    }
}
