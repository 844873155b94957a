/*
 * Shows or hides the unread SMS badge on each conversation list state, and subscribes to the
 * conversation list manager only while a view is attached.
 */
package com.jalvifen.agent.mainscreen

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.conversations.ConversationList
import com.jalvifen.agent.conversations.ConversationListManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

internal class MainScreenUnreadSMSPresenter(
    private val conversationListManager: ConversationListManager,
    private val mainDispatcher: Dispatcher
) : BasePresenter<MainScreenUnreadSMSView>(), StateListener<ConversationList> {

    override fun onStateUpdate(state: State<ConversationList>) {
        // A state with no list value leaves the badge unchanged.
        val conversationList = state.value ?: return
        mainDispatcher.dispatch {
            if (conversationList.hasUnreadMessages()) {
                view?.showUnreadSmsBadge()
            } else {
                view?.hideUnreadSmsBadge()
            }
        }
    }

    override fun addListener(view: MainScreenUnreadSMSView) {
        super.addListener(view)
        conversationListManager.registerListener(this)
    }

    /**
     * Unregistering first stops new updates before the view is dropped; a block already dispatched
     * may still run.
     */
    override fun removeListener() {
        conversationListManager.unregisterListener(this)
        super.removeListener()
    }
}
