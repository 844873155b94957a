/*
 * Sends the open conversation to the queue or ends it through SingleConversationManager, then
 * reacts to the manager's state updates by showing a toast and, on success, navigating to the
 * conversations tab. The field `action` records which request was made, so the next IDLE or ERROR
 * update can be matched to it. Updates that arrive while no request is pending show nothing. The
 * listener is registered when a view is attached in addListener and unregistered in
 * removeListener, and each update is handled inside dispatcher.dispatch.
 */
package com.jalvifen.agent.conversations.conversationdetails

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.R
import com.jalvifen.agent.conversations.SingleConversationManager
import com.jalvifen.agent.conversations.models.SingleConversation
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

class ConversationDetailsPresenter(
    private val singleConversationManager: SingleConversationManager,
    private val dispatcher: Dispatcher,
    private val navigator: Navigator
) : BasePresenter<ConversationDetailsView>() {

    private enum class ConversationStatusEnum {
        QUEUED_CONVERSATION,
        ENDED_CONVERSATION
    }

    /**
     * Set just before each manager call and cleared by the matching IDLE or ERROR update; null
     * means no request is pending.
     */
    private var action: ConversationStatusEnum? = null

    fun sendToQueue() {
        action = ConversationStatusEnum.QUEUED_CONVERSATION
        singleConversationManager.sendConversationToQueue()
    }

    fun endConversation() {
        action = ConversationStatusEnum.ENDED_CONVERSATION
        singleConversationManager.endConversation()
    }

    fun navigateBackToOnConversation() {
        navigator.navigateBack()
    }

    /**
     * IDLE counts as success and ERROR as failure for the pending action. Any other state name
     * leaves `action` set, so a later IDLE or ERROR still finds it.
     */
    private val singleConversationListener: StateListener<SingleConversation> = object : StateListener<SingleConversation> {
        override fun onStateUpdate(state: State<SingleConversation>) {
            dispatcher.dispatch {
                when (state.name) {
                    State.Name.IDLE -> {
                        if (action == ConversationStatusEnum.QUEUED_CONVERSATION) {
                            view?.showSuccessfulToastSendToQueue()
                            navigator.navigateToMainView(R.id.navigationConversations)
                        } else if(action == ConversationStatusEnum.ENDED_CONVERSATION) {
                            view?.showSuccessfulToastEndConversation()
                            navigator.navigateToMainView(R.id.navigationConversations)
                        }

                        // Cleared so that a later IDLE update does not repeat the toast and
                        // navigation.
                        action = null
                    }

                    State.Name.ERROR -> {
                        if(action == ConversationStatusEnum.QUEUED_CONVERSATION) {
                            view?.showErrorToastSendToQueue()
                        } else if (action == ConversationStatusEnum.ENDED_CONVERSATION) {
                            view?.showErrorToastEndConversation()
                        }

                        // Cleared so a failed request can be retried and then reported afresh.
                        action = null
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Updates are only received while a view is attached; removeListener undoes both steps in
     * reverse order.
     */
    override fun addListener(view: ConversationDetailsView) {
        super.addListener(view)
        singleConversationManager.registerListener(singleConversationListener)
    }

    override fun removeListener() {
        singleConversationManager.unregisterListener(singleConversationListener)
        super.removeListener()
    }
}
