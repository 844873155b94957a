/*
 * Switches the conversations screen between its assigned and unassigned lists by replacing
 * whatever fragment sits in the conversations container. Each navigation method is a no-op when
 * the requested list is already showing; otherwise it commits a transaction with a fresh fragment
 * instance.
 */
package com.jalvifen.agent.conversations

import androidx.fragment.app.FragmentManager

import com.jalvifen.agent.R
import com.jalvifen.agent.conversations.assigned.AssignedConversationsFragment
import com.jalvifen.agent.conversations.unassigned.UnassignedConversationsFragment

class JalvifenConversationsNavigator(private val fragmentManager: FragmentManager) :
    ConversationsNavigator {

    override fun navigateToAssignedConversations() {
        // Only the first fragment the manager holds is checked; returning early keeps the current
        // fragment instead of rebuilding it and resetting its list.
        if (fragmentManager.fragments.firstOrNull() is AssignedConversationsFragment) return
        val assignedConversationsFragment = AssignedConversationsFragment()
        fragmentManager.beginTransaction()
                .replace(R.id.conversations_container, assignedConversationsFragment)
            .commit()
    }

    override fun navigateToUnassignedConversations() {
        if (fragmentManager.fragments.firstOrNull() is UnassignedConversationsFragment) return
        val unassignedConversationsFragment = UnassignedConversationsFragment()
        fragmentManager.beginTransaction()
                .replace(R.id.conversations_container, unassignedConversationsFragment)
            .commit()
    }
}
