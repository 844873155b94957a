package com.jalvifen.agent.conversations

import com.jalvifen.agent.navigation.Navigator

/**
 * Host of the conversations tab (assigned and unassigned lists).
 */
interface ConversationsViewContainer {
    val navigator: Navigator
}
