/*
 * Shows a contact search screen: a search box, filter chips, a list of recent terms and a paged
 * list of results, driven by ContactSearchListPresenter through the ContactSearchListView
 * callbacks. Its collaborators come from the hosting activity, which must implement
 * ContactSearchListContainer, and are resolved lazily on first use. Listeners are wired in
 * onResume and removed in onPause, so user input reaches the presenter and search manager only
 * while the screen is resumed. Scroll position, search focus, guiding-label visibility and the
 * original device form factor are saved across recreation and restored in onCreate and
 * onViewCreated.
 */
package com.jalvifen.agent.contactlist.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.forEach
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorState
import com.jalvifen.agent.cobalt.CobaltSearchChipGroup
import com.jalvifen.agent.cobalt.CobaltToastError
import com.jalvifen.agent.cobalt.search.CobaltSearchCancelButtonListener
import com.jalvifen.agent.cobalt.search.CobaltSearchListener
import com.jalvifen.agent.cobalt.search.CobaltSearchQueryChangeListener
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.ContactSearchListMultiWindowNavigator
import com.jalvifen.agent.contactlist.listadapter.BaseContactListAdapter
import com.jalvifen.agent.contactlist.listadapter.ContactSearchListAdapter
import com.jalvifen.agent.databinding.FragmentBaseSearchListBinding
import com.jalvifen.agent.navigation.OnBackClickListener
import com.jalvifen.agent.ui.LoadMoreScrollController
import com.jalvifen.agent.ui.hideSoftInput

internal class ContactSearchListFragment : BaseFragment<FragmentBaseSearchListBinding>(), ContactSearchListView {

    /**
     * Set in onAttach and cleared in onDetach; each lazy collaborator below reads it once, so it
     * must first be touched while the fragment is attached.
     */
    private var container: ContactSearchListContainer? = null

    private val contactSearchManager by lazy { container!!.contactSearchManager }
    private val mainDispatcher by lazy { container!!.mainDispatcher }
    private val deviceConfigurationProvider by lazy { container!!.deviceConfigurationProvider }
    /**
     * Null until onCreate; after that it holds the form factor from when this fragment was first
     * created, because a restored value takes precedence over the current isTablet check.
     */
    private var lastConfigurationWasPhone: Boolean? = null
    /**
     * Chosen once on first access: only when the device is in multi-window mode and the fragment
     * began on a phone is the container's navigator wrapped in the multi-window navigator. Later
     * configuration changes do not rechoose it.
     */
    internal val navigator by lazy {
        if (deviceConfigurationProvider.isInMultiWindow() && lastConfigurationWasPhone == true) {
            ContactSearchListMultiWindowNavigator(
                container!!.navigator,
                requireActivity().supportFragmentManager)
        } else {
            container!!.navigator
        }
    }
    private val backButton by lazy { container!!.backButton }
    internal val contactSelectionManager by lazy { container!!.contactListSelectionManager }
    /**
     * Reads binding for the chip ids, so it can only be created once the view exists; its first
     * use is in onResume.
     */
    internal val presenter by lazy {
        ContactSearchListPresenter(contactSearchManager,
            MIN_SEARCH_TERM_SIZE,
            navigator,
            mainDispatcher,
            binding.searchChipsView.nameFilterChip.id,
            binding.searchChipsView.numberFilterChip.id,
            binding.searchChipsView.mailFilterChip.id,
            binding.searchChipsView.companyFilterChip.id)
    }

    private val scrollController by lazy {
        LoadMoreScrollController(10) { presenter.onLoadMore() }
    }

    /**
     * Attached by showSearchResults only when the list ends in a LoadMore row, and removed in
     * onPause and before each list update.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = contactListLayoutManager!!

            // More results are only loaded when scrolling down
            val scrollDirection = LoadMoreScrollController.ScrollDirection.SCROLL_DOWN
            if (scrollDirection == LoadMoreScrollController.ScrollDirection.SCROLL_DOWN) {
                // Passes whether the list can still scroll down, the item count and the last
                // visible position, so the controller can decide when to call
                // presenter.onLoadMore.
                scrollController.onScrollDown(
                    recyclerView.canScrollVertically(1),
                    layoutManager.itemCount,
                    layoutManager.findLastVisibleItemPosition())
            } else {
                scrollController.onScrollUp(
                    recyclerView.canScrollVertically(-1),
                    layoutManager.findFirstVisibleItemPosition())
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            /* no op */
        }
    }

    private val onBackController = object : OnBackClickListener {
        override fun onClick() {
            navigator.navigateBack()
        }
    }

    /**
     * Used for the toolbar navigation button; closes the keyboard before leaving so it does not
     * stay open over the previous screen.
     */
    private val cancelListener = View.OnClickListener {
        this.view?.hideSoftInput()
        navigator.navigateBack()
    }

    internal val searchListener = object : CobaltSearchListener {
        override fun onQuerySubmit(query: String?) {
            // The adapter gets the submitted term too, alongside the presenter's search.
            contactListAdapter?.searchTerm = query
            presenter.onSearch(query)
        }

        override fun onFocusChange(hasFocus: Boolean, guidingLabelVisibility: Boolean) {
            // Both values are only recorded here; onSaveInstanceState writes them out.
            searchViewGuidingLabelSavedState = guidingLabelVisibility
            searchViewFocusSavedState = hasFocus
        }
    }

    private val searchQueryChangeListener = object : CobaltSearchQueryChangeListener {
        override fun onQueryChange(query: String, guidingLabelVisibility: Boolean) {
            // Every edit of the query reaches the search manager, not only submitted queries.
            contactSearchManager.setSearchTerm(query)
            searchViewGuidingLabelSavedState = guidingLabelVisibility
        }
    }

    private val searchCancelButtonListener =
        object : CobaltSearchCancelButtonListener {
            override fun onCancelButtonClick() {
                hideKeyboard()
                navigator.navigateBack()
            }
        }

    private var toast: Toast? = null

    private val contactListener by lazy {
        object : BaseContactListAdapter.ContactClickedListener {
            override fun onContactClicked(contact: ContactListViewModel.Contact) {
                // The selection is updated before navigating, so the selection listener registered
                // in onResume sees it while this screen is still resumed.
                contactSelectionManager.updateSelectedContact(contact)

                val bundle = Bundle().apply {
                    putParcelable(CONTACT_DETAILS, contact)
                }

                presenter.navigateToContactProfileView(bundle)
            }

            override fun onCallClicked(contact: ContactListViewModel.Contact) {
                // The key and the contact are passed separately; the presenter builds its own
                // arguments here, unlike the profile path above.
                presenter.navigateToContactPreCallView(CONTACT_DETAILS, contact)
            }
        }
    }

    private val recentListener by lazy {
        object : SearchRecentListAdapter.TermClickedListener {
            override fun onTermClicked(term: String) {
                // The listeners are detached while the query is set in code, so the programmatic
                // change does not reach them (a recent-terms load started by it would hold the
                // manager in LOADING and drop the search below). They are reattached before
                // removeSearchFocus, so a focus change from that call is still recorded.
                binding.searchBox.run {
                    setSearchListener(null)
                    setSearchQueryChangeListener(null)
                    setQuery(term, false)
                    setSearchQueryChangeListener(searchQueryChangeListener)
                    setSearchListener(searchListener)
                    removeSearchFocus()
                }
                // Unlike a typed query, a tapped recent term goes to the manager's
                // filter-detecting search directly, not through presenter.onSearch.
                hideKeyboard()
                contactListAdapter?.searchTerm = term
                contactSearchManager.searchContactsWithSearchFilterDetection(term)
            }

        }
    }

    private val searchFilterGroupCheckedListener by lazy {
        object : CobaltSearchChipGroup.OnSearchChipChangeListener {
            override fun onCheckedChanged(
                chipGroup: CobaltSearchChipGroup,
                checkedId: Int,
                previousCheckedId: Int
            ) {
                // Sends the current query with the new and previous chip ids, so the presenter can
                // rerun the search under the new filter or react to a deselection.
                presenter.searchByFilter(
                    binding.searchBox.getQuery(),
                    checkedId,
                    previousCheckedId
                )
            }
        }
    }

    /**
     * Null outside the view's lifetime; filled from the saved bundle in onViewCreated and updated
     * by searchListener.
     */
    internal var searchViewFocusSavedState: Boolean? = null
    internal var searchViewGuidingLabelSavedState: Boolean? = null
    private var searchRecentListAdapter: SearchRecentListAdapter? = null
    internal var contactListAdapter: ContactSearchListAdapter? = null
    private var contactListLayoutManager: LinearLayoutManager? = null
    /**
     * Pending scroll state to apply to the next result list; it may come from the saved bundle or
     * from onDestroyView when the view is destroyed but the fragment is kept.
     */
    private var contactListSavedState: LinearLayoutManager.SavedState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A restored bundle wins; otherwise any state kept from an earlier onDestroyView is kept.
        contactListSavedState =
            savedInstanceState?.getParcelable(LIST_SCROLL_KEY) ?: contactListSavedState

        lastConfigurationWasPhone =
            savedInstanceState?.getBoolean(LAST_CONFIGURATION_WAS_PHONE)
                ?: !deviceConfigurationProvider.isTablet()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement ContactSearchListContainer fails fast with an
        // IllegalStateException from error().
        container = when (context) {
            is ContactSearchListContainer -> context
            else -> error("Context must implement ${ContactSearchListContainer::class.java.simpleName}")
        }
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentBaseSearchListBinding =
        FragmentBaseSearchListBinding.inflate(inflater, container, false)

    override fun screenName(): String = "ContactSearch"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contactListAdapter = ContactSearchListAdapter(
            themeColorsController = themeColorsController)
        contactListLayoutManager = LinearLayoutManager(context)

        binding.baseSearchList.run {
            layoutManager = contactListLayoutManager
            adapter = contactListAdapter
            itemAnimator = null  // disable change animation
        }

        // On a fresh screen the search box starts focused and the guiding label hidden; after
        // recreation both come from the bundle.
        searchViewFocusSavedState = savedInstanceState?.getBoolean(SEARCH_FOCUS_KEY) ?: true
        binding.searchBox.restoreSearchFocus(searchViewFocusSavedState!!)

        searchViewGuidingLabelSavedState =
            savedInstanceState?.getBoolean(SEARCH_GUIDING_LABEL_KEY) ?: false
        binding.searchBox.restoreGuidingLabelVisibility(searchViewGuidingLabelSavedState!!)

        searchRecentListAdapter = SearchRecentListAdapter(layoutInflater)
        binding.recentList.run {
            layoutManager = LinearLayoutManager(context)
            adapter = searchRecentListAdapter
            itemAnimator = null  // disable change animation
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering the presenter's listener here is also what first creates the presenter and
        // navigator, after the view and container are ready.
        presenter.addListener(this)
        backButton.setOnClickListener(onBackController)
        binding.searchBox.setSearchListener(searchListener)
        binding.searchBox.setSearchQueryChangeListener(searchQueryChangeListener)
        binding.searchBox.setSearchCancelButtonListener(searchCancelButtonListener)
        binding.toolbar?.setNavigationOnClickListener(cancelListener)
        contactListAdapter?.contactClickedListener = contactListener
        searchRecentListAdapter?.setListener(recentListener)
        binding.searchChipsView.searchFilterGroup.setOnSearchChipChangeListener(
            searchFilterGroupCheckedListener)
        // Registered last and removed first in onPause, so the adapter only follows selection
        // changes while resumed.
        contactSelectionManager.registerListener(contactListAdapter!!.contactSelectionListener)
    }

    override fun onPause() {
        // Mirrors onResume: every listener set there is cleared here, plus the scroll listener, so
        // no callbacks arrive while paused.
        contactSelectionManager.unregisterListener(contactListAdapter!!.contactSelectionListener)
        presenter.removeListener()
        backButton.setOnClickListener(null)
        binding.searchBox.setSearchListener(null)
        binding.searchBox.setSearchQueryChangeListener(null)
        binding.searchBox.setSearchCancelButtonListener(null)
        binding.toolbar?.setNavigationOnClickListener(null)
        binding.baseSearchList.removeOnScrollListener(onScrollListener)
        contactListAdapter?.contactClickedListener = null
        searchRecentListAdapter?.setListener(null)
        binding.searchChipsView.searchFilterGroup.setOnSearchChipChangeListener(null)

        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // If the view has been destroyed, the layout manager is null and the pending
        // contactListSavedState is saved instead, so the position survives a recreation while the
        // view is gone.
        val currentScrollState = contactListLayoutManager?.onSaveInstanceState()
        outState.putParcelable(LIST_SCROLL_KEY,
            currentScrollState ?: contactListSavedState)
        outState.putBoolean(SEARCH_FOCUS_KEY, searchViewFocusSavedState ?: false)
        outState.putBoolean(SEARCH_GUIDING_LABEL_KEY, searchViewGuidingLabelSavedState ?: false)
        outState.putBoolean(LAST_CONFIGURATION_WAS_PHONE, lastConfigurationWasPhone ?: false)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        searchRecentListAdapter = null
        contactListAdapter = null
        contactListLayoutManager = null
        toast = null
        searchViewFocusSavedState = null

        // Kept so showSearchResults can restore the position if the view is recreated without a
        // bundle, as when returning from the back stack.
        contactListSavedState =
            binding.baseSearchList?.layoutManager?.onSaveInstanceState()
                    as? LinearLayoutManager.SavedState

        super.onDestroyView()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun showSearchResults(contactList: List<ContactListViewModel>) {
        // The presenter marks that more pages exist by ending the list with a LoadMore item.
        val withLoadMore = contactList.lastOrNull() is ContactListViewModel.LoadMore

        // The listener is detached while items are replaced and the saved position is applied, and
        // is only reattached when another page exists, so load-more requests stop after the last
        // page.
        binding.baseSearchList.removeOnScrollListener(onScrollListener)
        contactListAdapter!!.updateItemList(contactList)

        // Applied only once: cleared after use, so later result updates keep the user's current
        // scroll position.
        contactListSavedState?.let {
            contactListLayoutManager!!.onRestoreInstanceState(it)
            contactListSavedState = null
        }

        binding.baseSearchList.visibility = View.VISIBLE

        if (withLoadMore) {
            binding.baseSearchList.addOnScrollListener(onScrollListener)
        }
    }

    override fun hideSearchResults() {
        binding.baseSearchList.visibility = View.GONE
    }

    override fun showSearchRecentList(recentList: List<String>) {
        searchRecentListAdapter!!.updateRecentList(recentList)
        binding.recentList.visibility = View.VISIBLE
    }

    override fun hideSearchRecentList() {
        binding.recentList.visibility = View.GONE
    }

    override fun showLoading() {
        binding.loadingOrError.update(CobaltFullscreenLoadingErrorState.Loading())
    }

    override fun showResultsEmpty() {
        binding.loadingOrError.update(
            CobaltFullscreenLoadingErrorState.Error(
                R.string.fragment_contact_search_list_empty,
                R.string.fragment_contact_search_list_empty_description,
                R.drawable.ic_empty_search)
        )
    }

    override fun showResultsError() {
        binding.loadingOrError.update(
            CobaltFullscreenLoadingErrorState.Error(
                R.string.generic_error_title,
                R.string.generic_error_description,
                R.drawable.error) { retry() }
        )
    }

    private fun retry() {
        // Retrying reruns the search with whatever the box currently holds.
        presenter.onSearch(binding.searchBox.getQuery())
    }

    override fun showLoadMoreError() {
        // A failed extra page keeps the current results on screen and reports the error as a toast
        // instead of the fullscreen error state.
        binding.loadingOrError.hide()

        // Cancelling the previous toast first keeps repeated failures from stacking toasts.
        toast?.cancel()
        val cancelButton = requireContext().let { context ->
            CobaltToastError.makeText(
                context,
                R.string.error_unable_to_load_data,
                verticalOffsetId = R.dimen.bottom_menu_height
            )
        }
        toast = cancelButton
        cancelButton?.show()
    }

    override fun hideLoadingAndErrors() {
        binding.loadingOrError.update(CobaltFullscreenLoadingErrorState.Hidden)
    }

    override fun enableSearch() {
        setComposedViewEnabled(binding.searchBox, true)
    }

    override fun disableSearch() {
        setComposedViewEnabled(binding.searchBox, false)
    }

    override fun showSearchFilters() {
        binding.searchChipsView.searchChipsView.visibility = View.VISIBLE
    }

    override fun hideSearchFilters() {
        binding.searchChipsView.searchChipsView.visibility = View.GONE
    }

    override fun enableSearchFilter(searchFilterViewId: Int) {
        // Changing the chip without notifying keeps presenter-driven updates from reaching
        // searchFilterGroupCheckedListener and calling back into the presenter.
        binding.searchChipsView.searchFilterGroup.setCheckedWithoutNotify(
            searchFilterViewId, true)
    }

    override fun disableSearchFilter(searchFilterViewId: Int) {
        binding.searchChipsView.searchFilterGroup.setCheckedWithoutNotify(
            searchFilterViewId, false)
    }

    override fun clearQuery() {
        // Passing false sets the text without submitting it as a query.
        binding.searchBox.setQuery("", false)
    }

    override fun hideKeyboard() {
        view?.hideSoftInput()
    }

    override fun removeSearchFocus() {
        binding.searchBox.removeSearchFocus()
    }

    /**
     * Walks the whole view tree, so every child of the composed search box is enabled or disabled,
     * not only its root.
     */
    private fun setComposedViewEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            view.forEach { child ->
                setComposedViewEnabled(child, enabled)
            }
        }
    }

    companion object {
        private const val LIST_SCROLL_KEY = "contactlist_scroll"
        private const val SEARCH_FOCUS_KEY = "search_focus"
        private const val SEARCH_GUIDING_LABEL_KEY = "guiding_label"
        private const val LAST_CONFIGURATION_WAS_PHONE = "last_configuration_tablet"
        private const val CONTACT_DETAILS = "Contact_Details"
        /**
         * Passed to the presenter as the minimum search term length.
         */
        private const val MIN_SEARCH_TERM_SIZE = 3
    }
}
