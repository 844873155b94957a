/*
 * Shows remote call history as two tabs, all calls and missed calls, and hides or reveals them,
 * the filter chip and a no-permission view as the presenter calls back through the view interface.
 * The host activity must implement the container interface, which supplies the navigator, manager,
 * dispatcher and analytics service. The fragment keeps it from onAttach and reads it lazily. The
 * presenter listener and the click and tab listeners are attached in onResume and detached in
 * onPause. The pager is built only on the first request to show tabs.
 */
package com.jalvifen.agent.history.remote

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.cobalt.activity.CobaltActivityFilterChip
import com.jalvifen.agent.databinding.FragmentCallHistoryRemoteTabsBinding
import com.jalvifen.agent.transfer.pretransfer.TabAdapter
import com.jalvifen.agent.ui.gone
import com.jalvifen.agent.ui.visible

class CallHistoryRemoteTabsFragment :
    WhitelistNavigatorFragment<FragmentCallHistoryRemoteTabsBinding>(), CallHistoryRemoteTabsView {

    /**
     * Set in onAttach; each lazy dependency below dereferences it with !!, so none of them may be
     * touched before attach.
     */
    private var container: CallHistoryRemoteTabsViewContainer? = null

    private val navigator by lazy { container!!.navigator }
    private val callHistoryRemoteManager by lazy { container!!.callHistoryRemoteManager }
    private val mainDispatcher by lazy { container!!.mainDispatcher }
    private val analyticsService by lazy { container!!.analyticsService }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the container interface fails fast here rather than later
        // at the first lazy dependency.
        if (context is CallHistoryRemoteTabsViewContainer) {
            container = context
        } else {
            throw IllegalStateException(
                "Context must implement ${CallHistoryRemoteTabsViewContainer::class.java.simpleName}"
            )
        }
    }

    private val onTabSelectedListener by lazy {
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Moves the pager to the tapped tab's index, which matches the adapter order: 0 is
                // all calls, 1 is missed calls.
                binding.viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        }
    }
    
    private val filtersListener by lazy {
        // The chip body and its close icon share this listener, so both open the filters view
        // through the navigator without going through the presenter.
        View.OnClickListener { navigator.navigateToCallHistoryRemoteFiltersView() }
    }
    private val dialClickListener by lazy {
        View.OnClickListener { presenter.navigateToDialerView() }
    }

    private val presenter by lazy {
        CallHistoryRemoteTabsPresenter(callHistoryRemoteManager, mainDispatcher, navigator, analyticsService)
    }

    private fun setupViewPager() {
        binding.viewPager.apply {
            adapter = TabAdapter(childFragmentManager).apply {
                addFragment(allCallsTab, getString(R.string.call_history_remote_tab_all_label))
                addFragment(missedCallsTab, getString(R.string.call_history_remote_tab_missed_label))
            }
            // The framework does not save or restore the pager's state, so a recreated pager
            // starts from its adapter defaults.
            isSaveEnabled = false
        }
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    override fun onResume() {
        super.onResume()
        // Presenter callbacks reach this view only between here and onPause, where the listener is
        // removed again.
        presenter.addListener(this)
        binding.tabLayout.addOnTabSelectedListener(onTabSelectedListener)
        binding.filterChip.setOnClickListener(filtersListener)
        binding.filterChip.setOnCloseIconClickListener(filtersListener)
        binding.dialButton.setOnClickListener(dialClickListener)
    }

    override fun onPause() {
        // Removal happens before super.onPause, mirroring the registration order in onResume.
        presenter.removeListener()
        binding.tabLayout.removeOnTabSelectedListener(onTabSelectedListener)
        binding.filterChip.setOnClickListener(null)
        binding.filterChip.setOnCloseIconClickListener(null)
        binding.dialButton.setOnClickListener(null)
        super.onPause()
    }

    override fun showNoFilter() {
        binding.filterChip.setFilterType(CobaltActivityFilterChip.FilterType.NONE)
    }

    override fun showMyActivityFilter() {
        binding.filterChip.setFilterType(CobaltActivityFilterChip.FilterType.AGENT)
    }

    override fun showMyRingGroupsFilter() {
        binding.filterChip.setFilterType(CobaltActivityFilterChip.FilterType.RING_GROUP)
    }

    override fun showFilterError() {
        CobaltToast.makeText(requireContext(), R.string.activity_filter_error_text, Toast.LENGTH_SHORT).show()
    }

    override fun showNoPermissionView() {
        binding.callHistoryRemoteNoPermissionView.callHistoryRemoteNoPermissionView.visible()
    }

    override fun showActivityTabs() {
        // The null adapter check means the pager is built once; later calls only make the tab bar
        // visible again.
        if (binding.viewPager.adapter == null) setupViewPager()
        binding.tabLayout.visible()
    }

    override fun hideActivityTabs() {
        binding.tabLayout.gone()
    }

    override fun hideFilterButton() {
        binding.filterChip.gone()
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentCallHistoryRemoteTabsBinding.inflate(inflater, container, false)

    /**
     * Both tabs use the same fragment class, told apart only by the "is_missed_calls" argument.
     * Being lazy, the same instance is reused if the pager is set up again.
     */
    private val allCallsTab: Fragment by lazy {
        val args = Bundle().apply {
            putBoolean("is_missed_calls", false)
        }
        CallHistoryRemoteFragment().apply { arguments = args }
    }

    private val missedCallsTab: Fragment by lazy {
        val args = Bundle().apply {
            putBoolean("is_missed_calls", true)
        }
        CallHistoryRemoteFragment().apply { arguments = args }
    }

    /**
     * Identifier this fragment reports for itself through the overridden screenName.
     */
    override fun screenName() = "CallHistoryTabs"
}
