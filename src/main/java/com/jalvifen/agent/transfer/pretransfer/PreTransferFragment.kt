/*
 * Shows a transfer picker with two tabs, ring groups and agents, in a view pager under a search
 * box, and passes searches to the presenter along with the item type of the selected tab.
 * Dependencies are read lazily from the host, which must implement PreTransferViewContainer. The
 * host is stored in onAttach and cleared in onDetach. Listeners and the presenter's view link are
 * set in onResume and removed in onPause. Search focus and guiding-label visibility are kept in
 * fields so they can be written to and read back from the saved-instance bundle.
 */
package com.jalvifen.agent.transfer.pretransfer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.cobalt.search.CobaltSearchListener
import com.jalvifen.agent.cobalt.search.CobaltSearchQueryChangeListener
import com.jalvifen.agent.databinding.FragmentPreTransferBinding
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.remote.RemoteAgentManager
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.transfer.agent.PreTransferAgentFragment
import com.jalvifen.agent.transfer.ringgroup.RingGroupFragment
import com.jalvifen.agent.transfer.ringgroup.RingGroupManager
import com.jalvifen.agent.ui.hideSoftInput

class PreTransferFragment :
    BaseFragment<FragmentPreTransferBinding>(), PreTransferView {

    /**
     * Each of these delegates reads container on first access only, so that access must come after
     * onAttach. Later accesses reuse the cached object even after onDetach nulls container.
     */
    private val navigator: Navigator by lazy { container!!.navigator }
    private val ringGroupManager: RingGroupManager by lazy { container!!.ringGroupManager }
    private val remoteAgentManager: RemoteAgentManager by lazy { container!!.remoteAgentManager }
    /**
     * The presenter captures isBlindTransfer when first built. Its first use is in onResume, after
     * onViewCreated has read the argument, so it gets the real value rather than the false
     * default.
     */
    private val preTransferPresenter: PreTransferPresenter by lazy {
        PreTransferPresenter(
            ringGroupManager,
            telephoneManager,
            remoteAgentManager,
            navigator,
            MIN_SEARCH_TERM_SIZE,
            isBlindTransfer
        )
    }
    /**
     * The presenter's initializer reaches this through the lazy delegate, so declaring it below
     * the presenter has no effect on the order of initialization.
     */
    private val telephoneManager: TelephoneManager by lazy { container!!.telephoneManager }

    /**
     * Navigation-icon taps go back to the on-call view and also hide the soft keyboard.
     */
    private val toolbarListener by lazy {
        View.OnClickListener {
            navigator.navigateToOnCallView()
            view?.hideSoftInput()
        }
    }

    private val searchListener by lazy {
        object : CobaltSearchListener {

            /**
             * The item type comes from the selected tab index: 0 is ring groups and 1 is agents,
             * matching the order of addFragment. Both query and adapter must be non-null here,
             * because the !! operators throw otherwise.
             */
            override fun onQuerySubmit(query: String?) {
                val type =
                    preTransferTabAdapter?.getItemType(binding.tabLayout.selectedTabPosition)
                preTransferPresenter.searchByName(query!!, type!!)
            }

            /**
             * Both fields are updated here so that onSaveInstanceState writes the latest focus and
             * label state.
             */
            override fun onFocusChange(hasFocus: Boolean, guidingLabelVisibility: Boolean) {
                searchViewGuidingLabelSavedState = guidingLabelVisibility
                searchViewFocusSavedState = hasFocus
            }
        }
    }

    private val searchQueryChangeListener by lazy {
        object : CobaltSearchQueryChangeListener {
            /**
             * Typing changes only the guiding-label state, and focus is left as it was.
             */
            override fun onQueryChange(query: String, guidingLabelVisibility: Boolean) {
                searchViewGuidingLabelSavedState = guidingLabelVisibility
            }
        }
    }

    private val onTabSelectedListener by lazy {
        // The current pager is switched to the selected page. The current query is then searched
        // again against the newly selected tab's item type.
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                binding.viewPager.currentItem = tab.position
                val type = preTransferTabAdapter?.getItemType(tab.position)
                preTransferPresenter.searchByName(binding.searchBox.getQuery(), type!!)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        }
    }

    private val menuItemClickListener by lazy {
        // Only the external-number action is consumed. Returning false for other items leaves them
        // to the toolbar's default handling.
        Toolbar.OnMenuItemClickListener { item ->
            when (item.itemId) {
                (R.id.externalNumberAction) -> {
                    preTransferPresenter.navigateToPreTransferExternalNumber()
                    true
                }
                else -> false
            }
        }
    }

    private var container: PreTransferViewContainer? = null
    /**
     * These two fields are null between onDestroyView and the next onViewCreated, and
     * onSaveInstanceState treats null as false.
     */
    private var searchViewFocusSavedState: Boolean? = null
    private var searchViewGuidingLabelSavedState: Boolean? = null
    private var isBlindTransfer = false
    private var preTransferTabAdapter: TabAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This call reads IS_BLIND_TRANSFER before the child fragments are built, since both of
        // them receive isBlindTransfer.
        setToolbarTitle()

        preTransferTabAdapter = TabAdapter(childFragmentManager)

        setToolbarTitle()

        // Both child fragments drive the same fadeIn overlay in this layout through their fade
        // listeners.
        val ringGroupFragment = RingGroupFragment.isBlindTransfer(isBlindTransfer).apply {
            setOnFadeListener { this@PreTransferFragment.binding.fadeIn.visibility = it }
        }
        val agentFragment = PreTransferAgentFragment.isBlindTransfer(isBlindTransfer).apply {
            setOnFadeListener { this@PreTransferFragment.binding.fadeIn.visibility = it }
        }

        preTransferTabAdapter?.addFragment(ringGroupFragment, getString(R.string.ring_groups_transfer_tab))
        preTransferTabAdapter?.addFragment(agentFragment, getString(R.string.agents_transfer_tab))

        // The adapter must be set before setupWithViewPager so the tabs are built from its two
        // pages and titles.
        binding.viewPager.adapter = preTransferTabAdapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // On a fresh start there is no bundle, so both states default to false.
        searchViewFocusSavedState =
            savedInstanceState?.getBoolean(SEARCH_FOCUS_KEY) ?: false
        binding.searchBox.restoreSearchFocus(searchViewFocusSavedState!!)

        searchViewGuidingLabelSavedState =
            savedInstanceState?.getBoolean(SEARCH_GUIDING_LABEL_KEY) ?: false
        binding.searchBox.restoreGuidingLabelVisibility(searchViewGuidingLabelSavedState!!)

        // Index 1 is the agents tab because it was added second. Without the argument the pager
        // stays on ring groups.
        if (arguments?.getBoolean(IS_AGENT_TAB_SELECTED, false) == true) {
            binding.viewPager.currentItem = 1
        }
    }

    private fun setToolbarTitle() {
        // A missing argument or arguments bundle gives false, which selects the warm-transfer
        // title.
        isBlindTransfer = arguments?.getBoolean(IS_BLIND_TRANSFER) ?: false

        if (isBlindTransfer) {
            binding.preTransferToolbar.setTitle(R.string.blind_transfer_fragment_title)
        } else {
            binding.preTransferToolbar.setTitle(R.string.warm_transfer_fragment_title)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach so that the lazy dependency lookups can rely on the container.
        if (context is PreTransferViewContainer) {
            container = context
        } else {
            throw IllegalStateException(
                "Context must implement ${PreTransferViewContainer::class.java.simpleName}"
            )
        }
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPreTransferBinding {

        return FragmentPreTransferBinding.inflate(inflater, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Registration here is mirrored in onPause, so callbacks only arrive while the fragment is
        // resumed.
        preTransferPresenter.addListener(this)

        binding.preTransferToolbar.setNavigationOnClickListener(toolbarListener)
        binding.searchBox.setSearchListener(searchListener)
        binding.searchBox.setSearchQueryChangeListener(searchQueryChangeListener)
        binding.tabLayout.addOnTabSelectedListener(onTabSelectedListener)
        binding.preTransferToolbar.setOnMenuItemClickListener(menuItemClickListener)
    }

    override fun onPause() {
        // The presenter is unhooked first so it stops calling view methods before the listeners
        // are cleared.
        preTransferPresenter.removeListener()

        binding.preTransferToolbar.setNavigationOnClickListener(null)
        binding.searchBox.setSearchListener(null)
        binding.searchBox.setSearchQueryChangeListener(null)
        // Tab listeners are removed by instance, so the same lazy object added in onResume must be
        // passed here.
        binding.tabLayout.removeOnTabSelectedListener(onTabSelectedListener)
        binding.preTransferToolbar.setOnMenuItemClickListener(null)

        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(SEARCH_FOCUS_KEY, searchViewFocusSavedState ?: false)
        outState.putBoolean(SEARCH_GUIDING_LABEL_KEY, searchViewGuidingLabelSavedState ?: false)
        super.onSaveInstanceState(outState)
    }

    /**
     * View-scoped state is dropped here, and onViewCreated builds a new adapter and child
     * fragments next time.
     */
    override fun onDestroyView() {
        searchViewFocusSavedState = null
        searchViewGuidingLabelSavedState = null
        preTransferTabAdapter = null
        super.onDestroyView()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    /**
     * These view callbacks are invoked by the presenter while it holds this fragment as its
     * listener.
     */
    override fun showGuidingLabelError() {
        binding.searchBox.showGuidingLabelError()
    }

    override fun removeSearchFocus() {
        binding.searchBox.removeSearchFocus()
    }

    override fun hideKeyboard() {
        view?.hideSoftInput()
    }

    override fun showContactDisconnectedMessage() {
        CobaltToast.makeErrorText(requireContext(), R.string.contact_disconnected_error, Toast.LENGTH_SHORT).show()
    }

    override fun screenName(): String {
        return "PreTransfer"
    }

    companion object {
        /**
         * These public argument keys are read in onViewCreated and setToolbarTitle. A missing key
         * counts as false.
         */
        const val IS_AGENT_TAB_SELECTED = "AGENTS_TAB"
        const val IS_BLIND_TRANSFER = "IS_BLIND_TRANSFER"

        private const val MIN_SEARCH_TERM_SIZE = 3
        private const val SEARCH_FOCUS_KEY = "search_focus"
        private const val SEARCH_GUIDING_LABEL_KEY = "guiding_label"
    }
}
