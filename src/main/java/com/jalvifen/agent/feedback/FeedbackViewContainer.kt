/*
 * Lists what the hosting Context must supply to the feedback screen. FeedbackFragment throws in
 * onAttach if the Context does not implement this interface.
 */
package com.jalvifen.agent.feedback

import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher

interface FeedbackViewContainer {

    val navigator: Navigator
    val mainDispatcher: Dispatcher
    val feedbackManager: FeedbackManager
    val backButton: BackButton
    val deviceConfigurationProvider: DeviceConfigurationProvider
}
