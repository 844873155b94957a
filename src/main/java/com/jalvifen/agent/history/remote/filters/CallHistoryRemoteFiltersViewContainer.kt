/*
 * Implemented by the host so the filters fragment can get its remote manager and its navigator.
 */
package com.jalvifen.agent.history.remote.filters

import com.jalvifen.agent.history.remote.CallHistoryRemoteManager
import com.jalvifen.agent.navigation.Navigator

interface CallHistoryRemoteFiltersViewContainer {

    val callHistoryRemoteManager: CallHistoryRemoteManager

    val navigator: Navigator
}
