/*
 * Read-only set of dependencies a host supplies for the conversation screen. navigator,
 * agentManager, singleConversationManager, conversationTimestampFormatter and mainDispatcher have
 * the same types as the presenter's constructor parameters of those names.
 */
package com.jalvifen.agent.conversations.onconversation

import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.conversations.ConversationService
import com.jalvifen.agent.conversations.ConversationTimestampFormatter
import com.jalvifen.agent.conversations.SingleConversationManager
import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher

interface OnConversationViewContainer {
    val backButton: BackButton
    val conversationService: ConversationService
    val navigator: Navigator
    val deviceConfigurationProvider: DeviceConfigurationProvider
    val conversationTimestampFormatter: ConversationTimestampFormatter
    val singleConversationManager: SingleConversationManager
    val agentManager: AgentManager
    val mainDispatcher: Dispatcher
}
