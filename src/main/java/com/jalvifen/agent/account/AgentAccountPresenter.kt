/*
 * Connects the account screen to three state machines: the agent, presence and session managers.
 * addListener attaches the view and then registers one listener on each manager, and
 * removeListener unregisters all three before detaching the view. Each listener turns a state
 * update into calls on the view. Every view call goes through view?, so a dispatched block that
 * runs after detachment does nothing. The other methods only pass user actions on: logout to the
 * session manager, a status pick to the factory and then the presence manager, feedback to
 * analytics and to the navigator.
 */
package com.jalvifen.agent.account

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.FeedbackEvent
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.presence.PresenceManager
import com.jalvifen.agent.presence.PresenceStatus
import com.jalvifen.agent.session.Session
import com.jalvifen.agent.session.SessionManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

/**
 * Shows the agent, its statuses and the logout progress. Listeners are registered only while a
 * view is attached, and every view call runs on the main dispatcher.
 */
class AgentAccountPresenter(
    private val mainDispatcher: Dispatcher,
    private val agentManager: AgentManager,
    private val presenceManager: PresenceManager,
    private val sessionManager: SessionManager,
    private val analyticsService: AnalyticsService,
    private val viewModelFactory: StatusViewModelFactory,
    private val navigator: Navigator
) : BasePresenter<AgentAccountView>() {

    private val agentListener = object : StateListener<Agent> {
        override fun onStateUpdate(state: State<Agent>) {
            // A state that carries no agent leaves the view as it is.
            val agent = state.value ?: return
            mainDispatcher.dispatch {
                view?.showAgent(AgentViewModel(agent.name.initials, agent.name.full, agent.role))
            }
        }
    }

    private val presenceListener = object : StateListener<PresenceStatus> {
        override fun onStateUpdate(state: State<PresenceStatus>) {
            mainDispatcher.dispatch {
                // The whole state goes to the factory, not just its value, and the factory turns
                // it into the StatusViewModel that the view shows.
                view?.updateStatus(viewModelFactory.updateViewModel(state))
            }
        }
    }

    private val sessionListener = object : StateListener<Session> {
        override fun onStateUpdate(state: State<Session>) {
            mainDispatcher.dispatch {
                // LOADING shows the spinner and locks the logout button. ERROR unlocks the button
                // and reports the failure. Any other name, such as LOADED or IDLE, only unlocks
                // it.
                when (state.name) {
                    State.Name.LOADING -> {
                        view?.showLogoutLoading()
                        view?.disableLogoutButton()
                    }
                    State.Name.ERROR -> {
                        view?.hideLogoutLoading()
                        view?.enableLogoutButton()
                        view?.showLogoutError()
                    }
                    else -> {
                        view?.hideLogoutLoading()
                        view?.enableLogoutButton()
                    }
                }
            }
        }
    }

    override fun addListener(view: AgentAccountView) {
        // The view is attached before the listeners are registered, and removeListener detaches it
        // only after they are removed, so no listener is registered while no view is set.
        super.addListener(view)
        agentManager.registerListener(agentListener)
        presenceManager.registerListener(presenceListener)
        sessionManager.registerListener(sessionListener)
    }

    override fun removeListener() {
        agentManager.unregisterListener(agentListener)
        presenceManager.unregisterListener(presenceListener)
        sessionManager.unregisterListener(sessionListener)
        super.removeListener()
    }

    fun logout() {
        sessionManager.logout()
    }

    fun selectStatus(statusId: String) {
        // The factory learns of the pick before the presence manager is asked to change the
        // status, so a presence update that follows is built with the pick already known.
        viewModelFactory.selectStatus(statusId)
        presenceManager.updateStatus(statusId)
    }

    fun trackFeedback() {
        analyticsService.logEvent(FeedbackEvent())
    }

    fun navigateToFeedbackView() {
        navigator.navigateToFeedbackView()
    }
}
