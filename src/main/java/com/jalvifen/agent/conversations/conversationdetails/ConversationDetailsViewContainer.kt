/*
 * Groups the objects a conversation details screen needs from its host, among them the navigator,
 * the conversation manager and the dispatcher that ConversationDetailsPresenter takes in its
 * constructor.
 */
package com.jalvifen.agent.conversations.conversationdetails

import com.jalvifen.agent.conversations.SingleConversationManager
import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher

interface ConversationDetailsViewContainer {

    val navigator: Navigator
    val deviceConfigurationProvider: DeviceConfigurationProvider
    val singleConversationManager: SingleConversationManager
    val mainDispatcher: Dispatcher
    val backButton: BackButton
}
