/*
 * Shows a pageable, searchable list of SMS outbound caller IDs and lets the user pick one and go
 * back to the SMS screen. The host activity must implement
 * SMSOutboundCallerIdSelectionViewContainer. It supplies the managers, navigator and dispatcher
 * that feed two lazily built presenters, one for the full list and one for search. Both presenters
 * call back through the SMSOutboundCallerIdSelectionView methods here. The isSearching flag
 * decides which presenter gets load-more and retry requests. Presenter listeners, clicks and
 * search callbacks are registered in onResume and removed in onPause.
 */
package com.jalvifen.agent.conversations.newsms

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorState
import com.jalvifen.agent.cobalt.search.CobaltSearchListener
import com.jalvifen.agent.databinding.FragmentSmsOutboundCallerIdSelectionBinding
import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId
import com.jalvifen.agent.ui.LoadMoreScrollController
import com.jalvifen.agent.ui.hideSoftInput

class SMSOutboundCallerIdSelectionFragment :
    BaseFragment<FragmentSmsOutboundCallerIdSelectionBinding>(), SMSOutboundCallerIdSelectionView {

    /**
     * Set in onAttach and cleared in onDetach. The lazy properties below dereference it with !!,
     * so each must first be read between those two calls. Once read, they keep the first
     * container's objects.
     */
    private var container: SMSOutboundCallerIdSelectionViewContainer? = null
    /**
     * True after a query is submitted and false again when the search box closes. It routes
     * load-more and retry requests to the search presenter instead of the list presenter.
     */
    private var isSearching = false

    private val smsOutboundCallerIdManager by lazy { container!!.smsOutboundCallerIdManager }
    private val smsOutboundCallerIdSearchManager by lazy { container!!.smsOutboundCallerIdSearchManager }
    private val navigator by lazy { container!!.navigator }
    private val dispatcher by lazy { container!!.mainDispatcher }

    private val smsOutboundCallerIdSelectionPresenter by lazy {
        SMSOutboundCallerIdSelectionPresenter(smsOutboundCallerIdManager, navigator, dispatcher)
    }
    private val smsOutboundCallerIdSearchPresenter by lazy {
        SMSOutboundCallerIdSearchPresenter(smsOutboundCallerIdSearchManager, dispatcher)
    }

    private var outboundCallerListLinearLayoutManager: LinearLayoutManager? = null
    private var smsOutboundCallerIdSelectionAdapter: SMSOutboundCallerIdSelectionAdapter? = null
    /**
     * Records the most recent focus state reported by the search listener.
     */
    private var searchViewFocusSavedState: Boolean? = null

    private val toolbarListener: View.OnClickListener by lazy {
        View.OnClickListener {
            smsOutboundCallerIdSelectionPresenter.navigateToSMSView()
        }
    }

    private val scrollController by lazy {
        // Built with 10 as its argument. When the controller asks for more rows, this block
        // requests the next page from the presenter that matches the current mode.
        LoadMoreScrollController(10) {
            if (isSearching) {
                smsOutboundCallerIdSearchPresenter.onLoadMore()
            } else {
                smsOutboundCallerIdSelectionPresenter.onLoadMore()
            }
        }
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The layout manager exists only between onViewCreated and onDestroyView. This
            // listener is removed in onPause and on each showCallerIdList, so callbacks arrive
            // while the manager is set.
            val layoutManager = outboundCallerListLinearLayoutManager!!
            val direction = LoadMoreScrollController.ScrollDirection.SCROLL_DOWN
            if (direction == LoadMoreScrollController.ScrollDirection.SCROLL_DOWN) {
                // Passes whether the list can still scroll down, the total item count and the last
                // visible position, so the controller can judge how near the end the user is.
                scrollController.onScrollDown(
                    recyclerView.canScrollVertically(1),
                    layoutManager.itemCount,
                    layoutManager.findLastVisibleItemPosition()
                )
            } else {
                scrollController.onScrollUp(
                    recyclerView.canScrollVertically(-1),
                    layoutManager.findFirstVisibleItemPosition()
                )
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
    }

    private val smsOutboundCallerIdSelectionListener by lazy {
        object : SMSOutboundCallerIdSelectionAdapter.SelectSMSOutboundCallerIdClickListener {
            override fun onSMSOutboundCallerIdSelected(callerId: CallerId) {
                // Passes the chosen caller ID to the presenter before navigating, so the selection
                // is handed over before the SMS screen opens.
                smsOutboundCallerIdSelectionPresenter.selectSMSOutboundCallerId(callerId)
                smsOutboundCallerIdSelectionPresenter.navigateToSMSView()
            }
        }
    }

    private val onRetryLoadMoreSmsOutboundCallerIdListener by lazy {
        object : SMSOutboundCallerIdSelectionAdapter.SmsOutboundCallerIdRetryClickListener {
            override fun retryLoadMore() {
                if (isSearching) {
                    smsOutboundCallerIdSearchPresenter.onLoadMore()
                } else {
                    smsOutboundCallerIdSelectionPresenter.onLoadMore()
                }
            }
        }
    }

    private val searchListener: CobaltSearchListener by lazy {
        object : CobaltSearchListener {
            override fun onQuerySubmit(query: String?) {
                // Set before the search starts so that load-more and retry taps on the results go
                // to the search presenter.
                isSearching = true
                smsOutboundCallerIdSearchPresenter.onSearchTerm(query)
            }

            override fun onFocusChange(hasFocus: Boolean, guidingLabelVisibility: Boolean) {
                searchViewFocusSavedState = hasFocus
            }
        }
    }

    private val searchCloseListener: SearchView.OnCloseListener by lazy {
        // Returns to the full list. It clears the query without submitting it, hides any loading
        // or error state, drops the search results and reloads the main list. Returning true marks
        // the close as handled, so SearchView skips its default close behavior.
        SearchView.OnCloseListener {
            isSearching = false
            hideKeyboard()
            binding.searchBox.setQuery("", false)
            binding.loadingOrError.hide()
            smsOutboundCallerIdSearchPresenter.clearSearch()
            smsOutboundCallerIdSelectionPresenter.loadSMSOutboundCallerId()
            true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails during attach if the host cannot supply the dependencies that the lazy properties
        // need later.
        if (context is SMSOutboundCallerIdSelectionViewContainer) {
            container = context
        } else {
            throw IllegalStateException("Context must implement ${SMSOutboundCallerIdSelectionViewContainer::class.java.simpleName}")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter and layout manager are built for each view, and onDestroyView drops both
        // so neither outlives the view.
        smsOutboundCallerIdSelectionAdapter = SMSOutboundCallerIdSelectionAdapter()
        binding.smsCallerIdList.adapter = smsOutboundCallerIdSelectionAdapter
        outboundCallerListLinearLayoutManager = LinearLayoutManager(context)
        binding.smsCallerIdList.layoutManager = outboundCallerListLinearLayoutManager
    }

    override fun onResume() {
        super.onResume()
        // Registers this fragment with both presenters and wires toolbar, search and adapter
        // callbacks. onPause undoes the same set of steps.
        smsOutboundCallerIdSelectionPresenter.addListener(this)
        smsOutboundCallerIdSearchPresenter.addListener(this)
        binding.toolbar.setNavigationOnClickListener(toolbarListener)
        binding.searchBox.setSearchCloseListener(searchCloseListener)
        binding.searchBox.setSearchListener(searchListener)
        smsOutboundCallerIdSelectionAdapter?.callerIdSelectionListener = smsOutboundCallerIdSelectionListener
        smsOutboundCallerIdSelectionAdapter?.retryListener = onRetryLoadMoreSmsOutboundCallerIdListener
    }

    override fun onPause() {
        smsOutboundCallerIdSelectionPresenter.removeListener()
        smsOutboundCallerIdSearchPresenter.removeListener()
        binding.toolbar.setNavigationOnClickListener(null)
        smsOutboundCallerIdSelectionAdapter?.callerIdSelectionListener = null
        smsOutboundCallerIdSelectionAdapter?.retryListener = null
        binding.searchBox.setSearchCloseListener(null)
        binding.searchBox.setSearchListener(null)
        // The scroll listener is not re-added in onResume. It comes back only when
        // showCallerIdList receives a list that ends in a LoadMore item.
        binding.smsCallerIdList.removeOnScrollListener(onScrollListener)
        super.onPause()
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentSmsOutboundCallerIdSelectionBinding {
        return FragmentSmsOutboundCallerIdSelectionBinding.inflate(inflater, container, false)
    }

    override fun onDetach() {
        // Releases the host reference after detaching. Lazy properties already read still hold
        // their cached values.
        container = null
        super.onDetach()
    }

    override fun onDestroyView() {
        // Drops the view-bound adapter and layout manager. onViewCreated rebuilds both if a new
        // view is created.
        smsOutboundCallerIdSelectionAdapter = null
        outboundCallerListLinearLayoutManager = null
        super.onDestroyView()
    }

    override fun showCallerIdList(smsOutboundCallerIds: List<SMSOutboundCallerIdViewModel>) {
        // A trailing LoadMore item means another page can be fetched. For example, rows followed
        // by LoadMore turn paging on, while rows with no LoadMore at the end leave the scroll
        // listener off.
        val addOnScrollListener = smsOutboundCallerIds.lastOrNull() is SMSOutboundCallerIdViewModel.LoadMore
        // Showing the main list while no search is active discards any search state, so the search
        // presenter and this list never page at the same time.
        if (!isSearching) {
            smsOutboundCallerIdSearchPresenter.clearSearch()
        }
        // Removed first so repeated calls never stack duplicate scroll listeners.
        binding.smsCallerIdList.removeOnScrollListener(onScrollListener)
        smsOutboundCallerIdSelectionAdapter?.showCallerIds(smsOutboundCallerIds)
        // The list is made visible again because the loading, error and empty states all set it to
        // GONE.
        binding.smsCallerIdList.visibility = View.VISIBLE
        binding.loadingOrError.hideLoading()
        if (addOnScrollListener) {
            binding.smsCallerIdList.addOnScrollListener(onScrollListener)
        }
    }

    override fun hideCallerIdList() {
        binding.smsCallerIdList.visibility = View.GONE
    }


    override fun showLoading() {
        // The list is hidden so the fullscreen loading state takes its place.
        binding.smsCallerIdList.visibility = View.GONE
        binding.loadingOrError.update(CobaltFullscreenLoadingErrorState.Loading())
    }

    override fun showGenericError() {
        binding.smsCallerIdList.visibility = View.GONE
        // Retry reloads the full list through the selection presenter. showError, by contrast,
        // retries the current search.
        binding.loadingOrError.update(
            CobaltFullscreenLoadingErrorState.Error(
                title = R.string.generic_error_title,
                description = R.string.generic_error_description,
                imageResource = R.drawable.error,
                onRetry = {
                    smsOutboundCallerIdSelectionPresenter.loadSMSOutboundCallerId()
                }
            )
        )
    }

    /**
     * Uses the empty-search texts and image and passes no onRetry.
     */
    override fun showEmptyCallerIdList() {
        binding.smsCallerIdList.visibility = View.GONE
        val errorResourceData =
            com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorState.Error(
                title = R.string.fragment_search_sms_outbound_caller_id_empty_title,
                description = R.string.fragment_search_sms_outbound_caller_id_empty_description,
                imageResource = R.drawable.ic_empty_search
            )
        binding.loadingOrError.update(errorResourceData)
    }

    override fun showError() {
        binding.smsCallerIdList.visibility = View.GONE
        // Retry repeats the search with whatever query is in the search box at the time of the
        // tap.
        binding.loadingOrError.update(
            CobaltFullscreenLoadingErrorState.Error(
                title = R.string.generic_error_title,
                description = R.string.generic_error_description,
                imageResource = R.drawable.error,
                onRetry = {
                    smsOutboundCallerIdSearchPresenter.searchSMSOutboundCallerId(binding.searchBox.getQuery())
                }
            )
        )
    }

    override fun hideKeyboard() {
        // Does nothing when the fragment has no view.
        view?.hideSoftInput()
    }

    override fun removeSearchFocus() {
        binding.searchBox.removeSearchFocus()
    }

    /**
     * A constant name, the same whatever the search mode or list state.
     */
    override fun screenName(): String = "SMSOutboundCallerIdSelectionFragment"
}
