/*
 * Host contract for WhitelistNavigatorFragment, supplying the session manager, navigator and
 * dispatcher that it reads lazily.
 */
package com.jalvifen.agent.authorization.whitelist

import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.session.SessionManager
import com.jalvifen.agent.state.Dispatcher

interface WhitelistNavigatorContainer {

    val sessionManager: SessionManager

    val navigator: Navigator

    val mainDispatcher: Dispatcher
}
