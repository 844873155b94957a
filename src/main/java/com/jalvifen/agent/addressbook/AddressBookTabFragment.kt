/*
 * Keeps the selected tab index across recreation through the saved state. It builds both tabs when
 * the view is created and sends each selection to the child navigator. The tab listener and the
 * contact list listener are active only from onResume to onPause. Contact list updates change the
 * tabs only inside the main dispatcher.
 */
package com.jalvifen.agent.addressbook

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.contactlist.ContactList
import com.jalvifen.agent.databinding.FragmentAddressBookTabBinding
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

/**
 * The address book tab of the main screen: a contacts tab and an agents tab, shown in
 * address_book_container by the address book navigator. While the contact list is disabled, the
 * agents tab shows alone.
 */
class AddressBookTabFragment : WhitelistNavigatorFragment<FragmentAddressBookTabBinding>() {

    /**
     * onAttach rejects any context that would make this lazy cast fail.
     */
    private val container by lazy { requireContext() as AddressBookViewContainer }

    /**
     * Built on childFragmentManager, so the lists are child fragments of this tab.
     */
    private val navigator: AddressBookNavigator by lazy { JalvifenAddressBookNavigator(childFragmentManager) }

    /**
     * The index of the shown tab, CONTACTS_TAB or AGENTS_TAB. showTab updates it, and
     * onSaveInstanceState saves it.
     */
    private var selectedTab = CONTACTS_TAB

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            showTab(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    private val contactListListener = object : StateListener<ContactList> {
        override fun onStateUpdate(state: State<ContactList>) {
            // A state with no value counts as disabled, so the tabs stay hidden until a contact
            // list reports enabled = true.
            container.mainDispatcher.dispatch { showContactsTab(state.value?.enabled == true) }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is AddressBookViewContainer) throw IllegalStateException("Context must implement ${AddressBookViewContainer::class.java.simpleName}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the tab chosen before recreation; with no saved state, the contacts tab is
        // first.
        savedInstanceState?.let { selectedTab = it.getInt(SELECTED_TAB_KEY, CONTACTS_TAB) }
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAddressBookTabBinding =
        FragmentAddressBookTabBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tabLayout.apply {
            // Both tabs are added unselected, and then the remembered one is selected. The
            // selection listener is only added in onResume, so showTab is called directly to show
            // that tab's list.
            addTab(newTab().setText(R.string.address_book_tab_contacts), CONTACTS_TAB, false)
            addTab(newTab().setText(R.string.address_book_tab_agents), AGENTS_TAB, false)
            getTabAt(selectedTab)?.select()
        }
        showTab(selectedTab)
    }

    override fun onResume() {
        super.onResume()
        // Added here and removed in onPause, so tab changes and contact list updates are acted on
        // only while the fragment is resumed.
        binding.tabLayout.addOnTabSelectedListener(onTabSelectedListener)
        container.contactListManager.registerListener(contactListListener)
    }

    override fun onPause() {
        container.contactListManager.unregisterListener(contactListListener)
        binding.tabLayout.removeOnTabSelectedListener(onTabSelectedListener)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SELECTED_TAB_KEY, selectedTab)
        super.onSaveInstanceState(outState)
    }

    /** While contacts are disabled the tabs are hidden and the agents shown, the only tab left. */
    private fun showContactsTab(enabled: Boolean) {
        // Selecting the agents tab reaches showTab through the tab listener while that listener is
        // registered, which shows the agents list. Enabling contacts again does not switch back to
        // them.
        if (!enabled && selectedTab == CONTACTS_TAB) binding.tabLayout.getTabAt(AGENTS_TAB)?.select()
        binding.tabLayout.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    private fun showTab(position: Int) {
        selectedTab = position
        if (position == AGENTS_TAB) navigator.navigateToAgentList() else navigator.navigateToContactList()
    }

    override fun screenName() = "AddressBookTabs"

    private companion object {
        const val CONTACTS_TAB = 0
        const val AGENTS_TAB = 1
        const val SELECTED_TAB_KEY = "address_book_tab"
    }
}
