/*
 * Supplies the dependencies for the remote call history tabs screen; the manager, main dispatcher,
 * navigator and analytics service match the tabs presenter's constructor parameters.
 */
package com.jalvifen.agent.history.remote

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher

interface CallHistoryRemoteTabsViewContainer {
    val callHistoryRemoteManager: CallHistoryRemoteManager
    val mainDispatcher: Dispatcher
    val navigator: Navigator
    val deviceConfigurationProvider: DeviceConfigurationProvider
    val analyticsService: AnalyticsService
}
