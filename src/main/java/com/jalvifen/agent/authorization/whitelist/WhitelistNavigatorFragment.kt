/*
 * Base fragment that, while resumed, watches the session state and goes to the whitelist screen
 * when a loaded session's account is NOT_WHITELISTED. The host must implement
 * WhitelistNavigatorContainer, which onAttach checks. The listener is registered in onResume and
 * removed in onPause, and each update is handled inside a block given to the main dispatcher.
 */
package com.jalvifen.agent.authorization.whitelist

import android.content.Context
import androidx.viewbinding.ViewBinding
import com.jalvifen.agent.authorization.AuthorizationNavigatorFragment
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.session.Session
import com.jalvifen.agent.session.SessionManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

abstract class WhitelistNavigatorFragment<T: ViewBinding> : AuthorizationNavigatorFragment<T>() {

    private var container: WhitelistNavigatorContainer? = null

    private val sessionManager: SessionManager by lazy { container!!.sessionManager }
    private val navigator: Navigator by lazy { container!!.navigator }
    private val mainDispatcher: Dispatcher by lazy { container!!.mainDispatcher }
    private val listener: StateListener<Session> by lazy {
        object : StateListener<Session> {
            override fun onStateUpdate(state: State<Session>) {
                // The state is read when the dispatched block runs; its value must be non-null,
                // and for a LOADED state the authorization must be non-null too, or the !! throws.
                mainDispatcher.dispatch {
                    val session = state.value!!
                    val authorization = session.authorization
                    // States other than LOADED cause no navigation, and neither do the UNKNOWN or
                    // WHITELISTED statuses.
                    if (state.name == State.Name.LOADED) {
                        if (authorization!!.account.whitelisted == WhitelistStatus.NOT_WHITELISTED) {
                            navigator.navigateToWhitelistView()
                        }
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is WhitelistNavigatorContainer) throw IllegalStateException("Context must implement ${WhitelistNavigatorContainer::class.java.simpleName}")
        this.container = context
    }

    override fun onResume() {
        super.onResume()
        // The lazy fields are first read here, after onAttach has set the container.
        sessionManager.registerListener(listener)
    }

    override fun onPause() {
        sessionManager.unregisterListener(listener)
        super.onPause()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }
}
