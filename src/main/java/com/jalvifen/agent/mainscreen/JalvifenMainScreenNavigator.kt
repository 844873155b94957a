/*
 * Maps each navigation call to a fragment type and a factory for it; every call goes through show,
 * which checks the container's current fragment before deciding to replace it.
 */
package com.jalvifen.agent.mainscreen

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jalvifen.agent.R
import com.jalvifen.agent.account.AgentAccountFragment
import com.jalvifen.agent.addressbook.AddressBookTabFragment
import com.jalvifen.agent.conversations.ConversationsTabFragment
import com.jalvifen.agent.history.remote.CallHistoryRemoteTabsFragment

/**
 * Shows each main screen tab in main_screen_container. A tab already shown is not created again.
 */
class JalvifenMainScreenNavigator(private val fragmentManager: FragmentManager) : MainScreenNavigator {

    override fun navigateToCallHistory() = show<CallHistoryRemoteTabsFragment> { CallHistoryRemoteTabsFragment() }

    override fun navigateToConversationsTab() = show<ConversationsTabFragment> { ConversationsTabFragment() }

    override fun navigateToAddressBook() = show<AddressBookTabFragment> { AddressBookTabFragment() }

    override fun navigateToAgentAccountView() = show<AgentAccountFragment> { AgentAccountFragment() }

    /**
     * Reified T lets the is-check run on the generic type; create runs only when a replacement is
     * needed, so a tab already shown keeps its existing fragment.
     */
    private inline fun <reified T : Fragment> show(create: () -> T) {
        if (fragmentManager.findFragmentById(R.id.main_screen_container) is T) return
        fragmentManager.beginTransaction()
            .replace(R.id.main_screen_container, create())
            .commit()
    }
}
