package com.jalvifen.agent.mainscreen

import androidx.annotation.IdRes
import com.jalvifen.agent.R

/**
 * The main screen tabs, by the id of their bottom navigation item. The ordinal is sent in intents
 * (AgentActivity.EXTRA_TARGET_SCREEN), so the order must stay.
 */
enum class MainScreenTab(@IdRes val tabId: Int) {
    CALL_HISTORY(R.id.navigationCallHistory),
    CONVERSATIONS(R.id.navigationConversations),
    ADDRESS_BOOK(R.id.navigationAddressBook),
    AGENT_ACCOUNT(R.id.navigationAgentAccount)
}
