/*
 * Keeps the selected tab across recreation through the saved state, builds the two tabs when the
 * view is created, and sends each selection to the child navigator. While resumed, it listens to
 * tab selections and to the SMS caller ID state, and it keeps the latest state for the new
 * conversation button. The host is held only between onAttach and onDetach, so code that runs
 * after detachment finds it null and does nothing.
 */
package com.jalvifen.agent.conversations

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.databinding.FragmentConversationsTabBinding
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerId

/**
 * The conversations tab of the main screen: the assigned and the unassigned lists, shown in
 * conversations_container by the conversations navigator, and the button that starts a new SMS.
 */
class ConversationsTabFragment : WhitelistNavigatorFragment<FragmentConversationsTabBinding>() {

    /**
     * Set in onAttach and cleared in onDetach; every use checks it for null first.
     */
    private var container: ConversationsViewContainer? = null

    private val conversationsNavigator: ConversationsNavigator by lazy { JalvifenConversationsNavigator(childFragmentManager) }

    private var selectedTab = ASSIGNED_TAB

    /** The SMS caller IDs as last reported, while the tab is resumed. */
    private var smsCallerIds: State<SMSOutboundCallerId>? = null

    private val smsCallerIdsListener = object : StateListener<SMSOutboundCallerId> {
        override fun onStateUpdate(state: State<SMSOutboundCallerId>) {
            // The state is only stored here; startNewSms reads it when the button is tapped. It is
            // not cleared on pause, so the last state seen stays.
            smsCallerIds = state
        }
    }

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            showTab(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is ConversationsViewContainer) throw IllegalStateException("Context must implement ${ConversationsViewContainer::class.java.simpleName}")
        container = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the tab chosen before recreation; with no saved state, the assigned tab is
        // first.
        savedInstanceState?.let { selectedTab = it.getInt(SELECTED_TAB_KEY, ASSIGNED_TAB) }
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentConversationsTabBinding =
        FragmentConversationsTabBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tabLayout.apply {
            addTab(newTab().setText(R.string.conversations_tab_assigned), ASSIGNED_TAB, false)
            addTab(newTab().setText(R.string.conversations_tab_unassigned), UNASSIGNED_TAB, false)
            // The tabs are added unselected, and then the remembered one is selected. The
            // selection listener is only added in onResume, so the list is shown by the direct
            // showTab call below.
            getTabAt(selectedTab)?.select()
        }
        binding.newConversationButton.setOnClickListener { startNewSms() }
        showTab(selectedTab)
    }

    override fun onResume() {
        super.onResume()
        binding.tabLayout.addOnTabSelectedListener(onTabSelectedListener)
        container?.smsOutboundCallerIdManager?.registerListener(smsCallerIdsListener)
    }

    override fun onPause() {
        container?.smsOutboundCallerIdManager?.unregisterListener(smsCallerIdsListener)
        binding.tabLayout.removeOnTabSelectedListener(onTabSelectedListener)
        super.onPause()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SELECTED_TAB_KEY, selectedTab)
        super.onSaveInstanceState(outState)
    }

    /** A new SMS needs an SMS caller ID: an agent whose loaded list has none sees the notice instead. */
    private fun startNewSms() {
        val container = container ?: return
        val callerIds = smsCallerIds
        // Only a LOADED state whose caller ID list is null or empty opens the notice. A state that
        // has not been reported yet, or is LOADING or ERROR, opens the new SMS view. For example,
        // LOADED with an empty list gives the notice, and LOADING gives the new SMS view.
        if (callerIds?.name == State.Name.LOADED && callerIds.value?.callerIdList.isNullOrEmpty()) {
            container.navigator.navigateToNoSmsOutboundCallerIdView()
        } else {
            container.navigator.navigateToNewSmsView()
        }
    }

    private fun showTab(position: Int) {
        selectedTab = position
        // Any position other than UNASSIGNED_TAB shows the assigned list.
        if (position == UNASSIGNED_TAB) conversationsNavigator.navigateToUnassignedConversations()
        else conversationsNavigator.navigateToAssignedConversations()
    }

    override fun screenName() = "ConversationsTabs"

    private companion object {
        const val ASSIGNED_TAB = 0
        const val UNASSIGNED_TAB = 1
        const val SELECTED_TAB_KEY = "conversations_tab"
    }
}
