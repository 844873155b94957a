/*
 * Dependencies a post-call screen host exposes: navigation, back handling, dispatching, the
 * post-call manager and analytics, used to build and drive the presenter.
 */
package com.jalvifen.agent.postcall

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher

interface PostCallViewContainer {

    val backButton: BackButton

    val mainDispatcher: Dispatcher

    val navigator: Navigator

    val postCallManager: PostCallManager

    val analyticsService: AnalyticsService

}
