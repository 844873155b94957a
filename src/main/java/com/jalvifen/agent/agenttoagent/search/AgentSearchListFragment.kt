/*
 * Shows a searchable list of remote agents and serves as the view that AgentSearchListPresenter
 * drives through the show and hide callbacks below. The host activity must implement
 * AgentSearchListViewContainer: onAttach stores it, and every lazy dependency reads from it, so
 * none can be touched before attach. Search box, recent-term, toolbar and adapter listeners are
 * wired in onResume and cleared in onPause. The presenter then switches between the recent-terms
 * list, the results list and the loading or error panel. Scroll position, search focus,
 * guiding-label visibility and the submitted flag outlive recreation through the saved-instance
 * Bundle.
 */
package com.jalvifen.agent.agenttoagent.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.agenttoagent.JalvifenAgentListTabletNavigator
import com.jalvifen.agent.agenttoagent.base.listadapter.AgentToAgentAdapter
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorState
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.cobalt.search.CobaltSearchCancelButtonListener
import com.jalvifen.agent.cobalt.search.CobaltSearchListener
import com.jalvifen.agent.cobalt.search.CobaltSearchQueryChangeListener
import com.jalvifen.agent.contactlist.search.SearchRecentListAdapter
import com.jalvifen.agent.databinding.FragmentBaseSearchListBinding
import com.jalvifen.agent.remote.RemoteAgentViewModel
import com.jalvifen.agent.ui.hideSoftInput

class AgentSearchListFragment : BaseFragment<FragmentBaseSearchListBinding>(),
    AgentSearchListView {

    /**
     * Set in onAttach and cleared in onDetach. The lazy properties below dereference it with !!,
     * so a first access outside that window throws.
     */
    private var container: AgentSearchListViewContainer? = null

    internal var agentListAdapter: AgentToAgentAdapter? = null
    /**
     * Pending scroll position waiting for results. showAgents applies it once and then clears it,
     * so later result sets keep their own scrolling.
     */
    private var agentListSavedState: LinearLayoutManager.SavedState? = null
    private var agentListLayoutManager: LinearLayoutManager? = null

    private var searchRecentListAdapter: SearchRecentListAdapter? = null

    /**
     * Mirrors of the search box state, updated by the search listeners and written to the Bundle
     * in onSaveInstanceState.
     */
    internal var searchViewFocusSavedState: Boolean? = null
    internal var searchViewGuidingLabelSavedState: Boolean? = null

    private val remoteAgentManager by lazy {
        container!!.remoteAgentManager
    }

    private val mainDispatcher by lazy {
        container!!.mainDispatcher
    }

    private val navigator by lazy { container!!.navigator }

    private val agentRecentSearchManager by lazy {
        container!!.remoteAgentRecentSearchManager
    }

    private val telephoneManager by lazy { container!!.telephoneManager }

    /**
     * Built on first access. onViewCreated reaches it only when restoring state; otherwise the
     * first access is the addListener call in onResume.
     */
    internal val presenter by lazy {
        AgentSearchListPresenter(
            agentRecentSearchManager,
            remoteAgentManager,
            telephoneManager,
            mainDispatcher,
            MIN_SEARCH_TERM_SIZE
        )
    }

    internal val deviceConfigurationProvider by lazy { container!!.deviceConfigurationProvider }

    internal val agentListSelectionManager by lazy { container!!.agentListSelectionManager }

    internal val agentListTabletNavigator by lazy {
        JalvifenAgentListTabletNavigator(requireActivity().supportFragmentManager)
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentBaseSearchListBinding {
        return FragmentBaseSearchListBinding.inflate(inflater, container, false)
    }

    override fun screenName() = "AgentSearch"

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails at attach time rather than at the first lazy dependency read.
        if (context is AgentSearchListViewContainer) {
            container = context
        } else {
            throw IllegalStateException("Context must implement ${AgentSearchListViewContainer::class.java.simpleName}")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A Bundle value wins. Without one, the state captured in onDestroyView is kept, which
        // covers a view rebuilt while the fragment instance lived on.
        agentListSavedState =
            savedInstanceState?.getParcelable<LinearLayoutManager.SavedState>(LIST_SCROLL_KEY) ?: agentListSavedState

        binding.toolbar?.title = getString(R.string.search_agents_hint)

        agentListAdapter = AgentToAgentAdapter()
        agentListLayoutManager = LinearLayoutManager(context)
        binding.baseSearchList.run {
            layoutManager = agentListLayoutManager
            adapter = agentListAdapter
            itemAnimator = null
        }

        // Defaults to false on a fresh start, while focus below defaults to true, so a new screen
        // opens with the search box focused.
        searchViewGuidingLabelSavedState = savedInstanceState?.getBoolean(
            SEARCH_GUIDING_LABEL_KEY
        ) ?: false
        with(binding.searchBox) {
            restoreGuidingLabelVisibility(searchViewGuidingLabelSavedState!!)
            setSearchHint(getString(R.string.search_agents_hint))
        }

        searchViewFocusSavedState =
            savedInstanceState?.getBoolean(SEARCH_FOCUS_KEY) ?: true
        binding.searchBox.restoreSearchFocus(searchViewFocusSavedState!!)

        searchRecentListAdapter = SearchRecentListAdapter(layoutInflater)
        binding.recentList.run {
            layoutManager = LinearLayoutManager(context)
            adapter = searchRecentListAdapter
            itemAnimator = null
        }

        // Only a restored Bundle overrides the flag; a fresh start keeps the presenter's own
        // initial value.
        savedInstanceState?.let { presenter.searchSubmitted = it.getBoolean(SEARCH_SUBMITTED_KEY) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Prefers the live layout manager. After onDestroyView has nulled it, this falls back to
        // the copy captured there.
        outState.putParcelable(
            LIST_SCROLL_KEY,
            agentListLayoutManager?.onSaveInstanceState() ?: agentListSavedState
        )
        // onDestroyView nulls the focus mirror, so saving without a view stores false.
        outState.putBoolean(SEARCH_FOCUS_KEY, searchViewFocusSavedState ?: false)
        outState.putBoolean(SEARCH_GUIDING_LABEL_KEY, searchViewGuidingLabelSavedState ?: false)
        outState.putBoolean(SEARCH_SUBMITTED_KEY, presenter.searchSubmitted)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // The presenter is registered only while resumed, so its callbacks, which touch binding,
        // arrive while the view exists.
        presenter.addListener(this)
        binding.searchBox.setSearchListener(searchListener)
        binding.searchBox.setSearchQueryChangeListener(searchQueryChangeListener)
        binding.searchBox.setSearchCancelButtonListener(searchCancelButtonListener)
        searchRecentListAdapter?.setListener(recentListener)
        binding.toolbar?.setNavigationOnClickListener(cancelListener)
        // The !! relies on onViewCreated having created the adapter before the first resume.
        agentListAdapter!!.run {
            clickListener = agentClickListener
            agentListSelectionManager.registerListener(agentSelectionListener)
        }
    }

    override fun onPause() {
        // Undoes each registration made in onResume, so no callback reaches the fragment while
        // paused.
        presenter.removeListener()
        binding.searchBox.setSearchListener(null)
        binding.searchBox.setSearchQueryChangeListener(null)
        binding.searchBox.setSearchCancelButtonListener(null)
        searchRecentListAdapter?.setListener(null)
        binding.toolbar?.setNavigationOnClickListener(null)
        agentListAdapter!!.run {
            clickListener = null
            agentListSelectionManager.unregisterListener(agentSelectionListener)
        }
        super.onPause()
    }

    override fun onDestroyView() {
        searchRecentListAdapter = null
        agentListAdapter = null
        agentListLayoutManager = null
        searchViewFocusSavedState = null
        // Read from the RecyclerView because the field was nulled two lines above. A later
        // onViewCreated or onSaveInstanceState reuses this position.
        agentListSavedState =
            binding.baseSearchList.layoutManager?.onSaveInstanceState() as? LinearLayoutManager.SavedState
        super.onDestroyView()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun showRecentTerms(recentTerms: List<String>) {
        searchRecentListAdapter!!.updateRecentList(recentTerms)
        binding.recentList.visibility = View.VISIBLE
    }

    override fun showAgents(list: List<RemoteAgentViewModel>) {
        agentListAdapter!!.setAgents(list)
        // Restored after the items are set so the saved position maps onto real rows. For example,
        // after rotating a scrolled list, only the first result delivery jumps back to the old
        // position.
        agentListSavedState?.let {
            agentListLayoutManager!!.onRestoreInstanceState(it)
            agentListSavedState = null
        }
        binding.baseSearchList.visibility = View.VISIBLE
    }

    override fun hideSearchRecentList() {
        binding.recentList.visibility = View.GONE
    }

    override fun hideAgentList() {
        binding.baseSearchList.visibility = View.GONE
    }

    override fun showEmptyAgentsListWarning() {
        binding.loadingOrError.update(
            CobaltFullscreenLoadingErrorState.Error(
                R.string.fragment_agent_search_list_empty,
                R.string.fragment_agent_search_list_empty_description,
                R.drawable.ic_empty_search
            )
        )
    }

    override fun showLoading() {
        binding.loadingOrError.update(CobaltFullscreenLoadingErrorState.Loading())
    }

    override fun hideLoadingAndErrors() {
        binding.loadingOrError.update(CobaltFullscreenLoadingErrorState.Hidden)
    }

    override fun showResultsError() {
        binding.loadingOrError.update(
            CobaltFullscreenLoadingErrorState.Error(
                R.string.generic_error_title,
                R.string.generic_error_description,
                R.drawable.error,
                { retry() }
            )
        )
    }

    /**
     * Re-runs the search with whatever text the search box currently holds, from the error panel's
     * retry action or from retryLastSearch.
     */
    private fun retry() {
        presenter.searchAgent(binding.searchBox.getQuery())
    }

    override fun hideKeyboard() {
        view?.let(View::hideSoftInput)
    }

    override fun removeSearchFocus() {
        binding.searchBox.removeSearchFocus()
    }

    override fun showAgentUnavailableErrorMessage() {
        CobaltToast.makeText(
            requireContext(),
            R.string.pre_call_agent_unavailable_error_message,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun retryLastSearch() {
        retry()
    }

    override fun clearSelectedAgent() {
        agentListAdapter?.clearSelectedAgent()
    }

    private val recentListener = object : SearchRecentListAdapter.TermClickedListener {

        override fun onTermClicked(term: String) {
            binding.searchBox.let {
                // Detach the search listener while the query is set programmatically
                it.setSearchListener(null)
                it.setQuery(term, false)
                it.setSearchListener(searchListener)
                it.removeSearchFocus()
            }
            hideKeyboard()
            // As in onQuerySubmit, the adapter receives the term before the search, and the term
            // is both searched and stored as a recent term.
            agentListAdapter?.setSearchTerm(term)
            presenter.searchAgent(term)
            presenter.saveSearchTerm(term)
        }
    }

    internal val searchListener = object : CobaltSearchListener {

        override fun onQuerySubmit(query: String?) {
            // The !! makes a null submitted query throw before anything is searched or saved.
            agentListAdapter?.setSearchTerm(query!!)
            presenter.searchAgent(query!!)
            presenter.saveSearchTerm(query)
        }

        // Only records the state, so onSaveInstanceState can write it out.
        override fun onFocusChange(hasFocus: Boolean, guidingLabelVisibility: Boolean) {
            searchViewGuidingLabelSavedState = guidingLabelVisibility
            searchViewFocusSavedState = hasFocus
        }
    }

    private val searchCancelButtonListener = object : CobaltSearchCancelButtonListener {
        override fun onCancelButtonClick() {
            closeSearchFragment()
        }
    }

    private val searchQueryChangeListener = object : CobaltSearchQueryChangeListener {
        override fun onQueryChange(query: String, guidingLabelVisibility: Boolean) {
            // Emptying the box resets the submitted flag. Every edit, including an empty one, asks
            // the presenter for recent terms matching the current text.
            if (query.isEmpty()) presenter.searchSubmitted = false
            presenter.getSearchRecent(query)
            searchViewGuidingLabelSavedState = guidingLabelVisibility
        }
    }

    private val cancelListener = View.OnClickListener {
        closeSearchFragment()
    }

    private val agentClickListener = object : AgentToAgentAdapter.AgentToAgentClickListener {
        override fun onAgentClick(agent: RemoteAgentViewModel.Agent) {
            // On tablets a tap marks the agent as selected and opens its info view alongside the
            // list. On phones a tap only clears any highlighted selection; calling goes through
            // onCallClicked.
            if (deviceConfigurationProvider.isTablet()) {
                agentListSelectionManager.updateSelectedAgent(agent)
                agentListTabletNavigator.navigateToAgentInfoView(agent)
            } else {
                agentListAdapter?.clearSelectedAgent()
            }
        }

        override fun onCallClicked(contactAgentId: String) {
            presenter.callToAgent(contactAgentId)
        }
    }

    /**
     * The keyboard is hidden and the presenter's search list reset before leaving, both from the
     * toolbar back action and the search cancel button.
     */
    internal fun closeSearchFragment() {
        hideKeyboard()
        presenter.resetSearchList()
        navigator.navigateBack()
    }

    companion object {

        /**
         * Keys into the saved-instance Bundle, shared by onSaveInstanceState and onViewCreated.
         */
        private const val LIST_SCROLL_KEY = "agentlist_scroll"
        private const val SEARCH_FOCUS_KEY = "search_focus"
        private const val SEARCH_GUIDING_LABEL_KEY = "guiding_label"
        private const val SEARCH_SUBMITTED_KEY = "search_submitted"

        /**
         * Handed to the presenter as its minimum search term size.
         */
        private const val MIN_SEARCH_TERM_SIZE = 3
    }
}
