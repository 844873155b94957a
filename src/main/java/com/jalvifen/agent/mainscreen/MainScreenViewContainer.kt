/*
 * Supplies the main screen with the requested target tab, and with the dispatcher, managers and
 * services its presenters are built from.
 */
package com.jalvifen.agent.mainscreen

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.conversations.ConversationListManager
import com.jalvifen.agent.conversations.ConversationsManager
import com.jalvifen.agent.permission.PermissionManager
import com.jalvifen.agent.presence.PresenceManager
import com.jalvifen.agent.state.Dispatcher

interface MainScreenViewContainer {
    /**
     * The tab to open on the main screen, if one was asked for.
     */
    var targetScreen: MainScreenTab?
    val mainDispatcher: Dispatcher
    /**
     * The presence and conversation list managers feed the presence and unread SMS presenters.
     */
    val presenceManager: PresenceManager
    val conversationListManager: ConversationListManager
    val analyticsService: AnalyticsService
    val permissionManager: PermissionManager
    val conversationsManager: ConversationsManager
}
