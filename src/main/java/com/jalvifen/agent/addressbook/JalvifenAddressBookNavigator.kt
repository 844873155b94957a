/*
 * Switches the address book container between the contact-list and agent-list master-detail
 * screens. Each tab fragment is built lazily on first use and the same instance is reused on later
 * switches.
 */
package com.jalvifen.agent.addressbook

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jalvifen.agent.R
import com.jalvifen.agent.agenttoagent.AgentListMasterDetailFragment
import com.jalvifen.agent.contactlist.ContactListMasterDetailFragment

class JalvifenAddressBookNavigator(private val fragmentManager: FragmentManager) :
    AddressBookNavigator {

    private val contactListTab: Fragment by lazy {
        ContactListMasterDetailFragment()
    }

    private val agentListTab: Fragment by lazy {
        AgentListMasterDetailFragment()
    }

    override fun navigateToAgentList() {
        val fragments = fragmentManager.fragments
        // Checks only the first fragment in the manager; if it is already the requested tab,
        // nothing is committed, so a repeated tap does not replace the screen with itself.
        if (fragments.firstOrNull() is AgentListMasterDetailFragment) {
            return
        }

        fragmentManager.beginTransaction()
            .replace(R.id.address_book_container, agentListTab)
            .commit()
    }

    override fun navigateToContactList() {
        val fragments = fragmentManager.fragments
        if (fragments.firstOrNull() is ContactListMasterDetailFragment) {
            return
        }

        fragmentManager.beginTransaction()
            .replace(R.id.address_book_container, contactListTab)
            .commit()
    }
}
