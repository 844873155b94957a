package com.jalvifen.agent.mainscreen

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.conversations.Conversations
import com.jalvifen.agent.conversations.ConversationsManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

internal class MainScreenConversationsPresenter(
    private val conversationsManager: ConversationsManager,
    private val mainDispatcher: Dispatcher
) : BasePresenter<MainScreenConversationsView>(), StateListener<Conversations> {

    override fun onStateUpdate(state: State<Conversations>) {
        mainDispatcher.dispatch {
            val value = state.value
            if (value!!.isEnabled) {
                view?.showDigitalChannels()
            } else {
                view?.hideDigitalChannels()
            }
        }
    }

    override fun addListener(view: MainScreenConversationsView) {
        super.addListener(view)
        conversationsManager.registerListener(this)
    }

    override fun removeListener() {
        conversationsManager.unregisterListener(this)
        super.removeListener()
    }
}
