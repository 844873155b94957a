/*
 * Listens to the presence manager only while a view is attached, and turns each presence state
 * into one of the view's avatar colour calls, run on the main dispatcher.
 */
package com.jalvifen.agent.mainscreen

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.account.Status
import com.jalvifen.agent.presence.PresenceManager
import com.jalvifen.agent.presence.PresenceStatus
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

/**
 * Colours the agent avatar by the type of the current status; states without a presence leave it
 * as it is.
 */
internal class MainScreenPresencePresenter(
    private val presenceManager: PresenceManager,
    private val mainDispatcher: Dispatcher
) : BasePresenter<MainScreenPresenceView>(), StateListener<PresenceStatus> {

    override fun onStateUpdate(state: State<PresenceStatus>) {
        val presenceStatus = state.value ?: return
        // The view is read with ?. inside the dispatched block, that is, when the block runs and
        // not when the state arrives.
        mainDispatcher.dispatch {
            when (presenceStatus.currentStatus.type) {
                Status.Type.AVAILABLE -> view?.showGreenStatus()
                Status.Type.AWAY -> view?.showYellowStatus()
                // After-call work shares red with busy.
                Status.Type.BUSY, Status.Type.AFTER_CALL_WORK -> view?.showRedStatus()
                Status.Type.OFFLINE -> view?.showGrayStatus()
                Status.Type.UNKNOWN -> view?.showTransparentStatus()
            }
        }
    }

    override fun addListener(view: MainScreenPresenceView) {
        super.addListener(view)
        // The view is set before registering, so a state delivered during registration finds it.
        presenceManager.registerListener(this)
    }

    override fun removeListener() {
        presenceManager.unregisterListener(this)
        super.removeListener()
    }
}
