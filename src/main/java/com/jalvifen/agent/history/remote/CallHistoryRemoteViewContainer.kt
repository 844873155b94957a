/*
 * Supplies the dependencies for the remote call history list screen: telephony, the main
 * dispatcher, a clock, navigation and the call history manager.
 */
package com.jalvifen.agent.history.remote

import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.TelephoneManager

interface CallHistoryRemoteViewContainer {
    val telephoneManager: TelephoneManager
    val mainDispatcher: Dispatcher
    val clock: Clock
    val navigator: Navigator

    // Managers
    val callHistoryRemoteManager: CallHistoryRemoteManager
}
