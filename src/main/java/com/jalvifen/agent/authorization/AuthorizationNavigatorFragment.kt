/*
 * Sends the user to the company account view when the session manager reports an idle session, or
 * a loaded session whose authorization has expired. The host context must implement
 * AuthorizationNavigatorContainer: onAttach stores it, and the session manager, navigator and
 * dispatcher are taken from it on first use. The listener is registered in onResume and removed in
 * onPause, and it handles each update on the main dispatcher.
 */
package com.jalvifen.agent.authorization

import android.content.Context
import androidx.viewbinding.ViewBinding
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.session.Session
import com.jalvifen.agent.session.SessionManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

abstract class AuthorizationNavigatorFragment<T : ViewBinding> : BaseFragment<T>() {
    private var container: AuthorizationNavigatorContainer? = null
    /**
     * Each lazy value keeps the first container's object, even after onDetach clears container, so
     * it must not be read before onAttach.
     */
    private val sessionManager: SessionManager by lazy { container!!.sessionManager }
    private val navigator: Navigator by lazy { container!!.navigator }
    private val mainDispatcher: Dispatcher by lazy { container!!.mainDispatcher }

    private val listener: StateListener<Session> by lazy {
        object : StateListener<Session> {
            override fun onStateUpdate(state: State<Session>) {
                mainDispatcher.dispatch {
                    // Every state, including the ignored ones, must carry a session value.
                    val session: Session = state.value!!
                    val authorization = session.authorization
                    when (state.name) {
                        State.Name.IDLE -> navigator.navigateToCompanyAccountView()
                        State.Name.LOADED -> {
                            // A LOADED session must carry an authorization.
                            if (authorization!!.isExpired) {
                                navigator.navigateToCompanyAccountView()
                            }
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to any other context fails at once, before any lazy value can be read.
        if (context !is AuthorizationNavigatorContainer) {
            throw IllegalStateException("Context must implement ${AuthorizationNavigatorContainer::class.java.simpleName}")
        } else {
            this.container = context
        }
    }

    override fun onResume() {
        super.onResume()
        sessionManager.registerListener(listener)
    }

    override fun onPause() {
        sessionManager.unregisterListener(listener)
        super.onPause()
    }

    override fun onDetach() {
        this.container = null
        super.onDetach()
    }
}
