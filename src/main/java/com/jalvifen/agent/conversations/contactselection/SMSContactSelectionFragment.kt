/*
 * Shows a searchable, pull-to-refresh list of contacts for choosing an SMS recipient, as the view
 * that SMSContactSelectionPresenter drives through the SMSContactSearchView methods. Services come
 * from the host activity, which onAttach requires to be an SMSContactSelectionViewContainer.
 * onResume wires every listener and registers with the presenter, and onPause undoes it. The
 * list's scroll position survives both view teardown and process save through savedState, and it
 * is reapplied once, on the next list the presenter delivers.
 */
package com.jalvifen.agent.conversations.contactselection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltToastError
import com.jalvifen.agent.cobalt.search.CobaltSearchListener
import com.jalvifen.agent.contactlist.ContactListManager
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.conversations.SMSContactSearchManager
import com.jalvifen.agent.conversations.SelectSMSContactCallback
import com.jalvifen.agent.conversations.listadapter.BaseSMSContactListAdapter
import com.jalvifen.agent.conversations.listadapter.SMSContactListAdapter
import com.jalvifen.agent.databinding.FragmentSmsContactSelectionBinding
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.navigation.OnBackClickListener
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.tablet.BaseTabletDialogContainer
import com.jalvifen.agent.ui.LoadMoreScrollController
import com.jalvifen.agent.ui.hideSoftInput

class SMSContactSelectionFragment : BaseFragment<FragmentSmsContactSelectionBinding>(), SMSContactSearchView {

    companion object {
        private const val LIST_SCROLL_KEY = "contactlist_scroll"
    }

    /**
     * Built on first access, which happens in onResume just after callback is read from
     * targetFragment, so the presenter gets the callback held at that moment; later reassignments
     * of the field, such as the null set in onPause, do not reach it.
     */
    internal val smsContactSelectionPresenter: SMSContactSelectionPresenter by lazy {
        SMSContactSelectionPresenter(
            callback = callback,
            contactListManager = contactListManager,
            smsContactSearchManager = smsContactSearchManager,
            navigator = navigator,
            mainDispatcher = mainDispatcher
        )
    }

    internal var callback: SelectSMSContactCallback? = null

    /**
     * Holds the search box's latest focus state, written by searchListener.onFocusChange.
     */
    internal var searchViewFocusSavedState: Boolean? = null

    /**
     * These lazy services dereference container, so they must first be read between onAttach and
     * onDetach; once read, the cached value stays after detach.
     */
    private val mainDispatcher: Dispatcher by lazy { container!!.mainDispatcher }

    private val navigator: Navigator by lazy { container!!.navigator }

    private val contactListManager: ContactListManager by lazy { container!!.contactListManager }

    private val smsContactSearchManager: SMSContactSearchManager by lazy { container!!.smsContactSearchManager }

    /**
     * The toolbar up arrow and the hardware or host back button run the same steps: close the
     * keyboard, drop results, then leave the screen.
     */
    private val upNavigationListener: View.OnClickListener by lazy {
        View.OnClickListener {
            hideKeyboard()
            smsContactSelectionPresenter.clearResults()
            smsContactSelectionPresenter.navigateBack()
        }
    }

    private val onBackClickListener: OnBackClickListener by lazy {
        object : OnBackClickListener {
            override fun onClick() {
                hideKeyboard()
                smsContactSelectionPresenter.clearResults()
                smsContactSelectionPresenter.navigateBack()
            }
        }
    }

    /**
     * On a tablet whose parent fragment is a BaseTabletDialogContainer, the dialog's own back
     * button is used; otherwise the host's.
     */
    private val backButton: BackButton by lazy {
        val container = container!!
        val parent = parentFragment
        when {
            container.deviceConfigurationProvider.isTablet() && parent is BaseTabletDialogContainer -> parent.backButton
            else -> container.backButton
        }
    }

    /**
     * Pending scroll state, filled from the bundle or from onDestroyView and consumed by the next
     * showContactList call.
     */
    private var savedState: LinearLayoutManager.SavedState? = null

    private var container: SMSContactSelectionViewContainer? = null

    private var smsContactListAdapter: SMSContactListAdapter? = null

    private var smsContactListLayoutManager: LinearLayoutManager? = null

    private var toast: Toast? = null

    /**
     * Asks the presenter for the next page when the controller decides the list end is near.
     */
    private val scrollController by lazy {
        LoadMoreScrollController(10) {
            smsContactSelectionPresenter.onLoadMore()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no bundle, as when the fragment instance outlives its view, the in-memory value
        // from onDestroyView is kept.
        savedState = savedInstanceState?.getParcelable(LIST_SCROLL_KEY) ?: savedState
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSmsContactSelectionBinding {
        return FragmentSmsContactSelectionBinding.inflate(inflater, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast if the host cannot supply the services read by the lazy properties.
        if (context is SMSContactSelectionViewContainer) {
            container = context
        } else {
            throw IllegalStateException("Context must implement ${SMSContactSelectionViewContainer::class.java.simpleName}")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        smsContactListAdapter = SMSContactListAdapter(themeColorsController = themeColorsController)
        smsContactListLayoutManager = LinearLayoutManager(context)
        binding.contactList.adapter = smsContactListAdapter
        binding.contactList.layoutManager = smsContactListLayoutManager
        // The click listener is set here and again in onResume, because onPause clears it.
        smsContactListAdapter!!.contactClickedListener = selectContactListener
    }

    override fun onResume() {
        super.onResume()
        (targetFragment as? SelectSMSContactCallback)?.let { callback = it }
        smsContactSelectionPresenter.addListener(this)
        binding.toolbar.setNavigationOnClickListener(upNavigationListener)
        backButton.setOnClickListener(onBackClickListener)
        smsContactListAdapter?.let {
            it.contactClickedListener = selectContactListener
            it.onRetry = {
                smsContactSelectionPresenter.loadContacts()
            }
        }
        binding.swipeRefresh.setOnRefreshListener(swipeListener)
        binding.searchBox.setSearchCloseListener(searchCancelButtonListener)
        binding.searchBox.setSearchListener(searchListener)
    }

    override fun onPause() {
        callback = null
        smsContactSelectionPresenter.removeListener()
        binding.toolbar.setNavigationOnClickListener(null)
        backButton.setOnClickListener(null)
        // The scroll listener is added only by showContactList, but it is removed here too so no
        // paging runs while paused.
        binding.contactList.removeOnScrollListener(onScrollListener)
        smsContactListAdapter?.let {
            it.contactClickedListener = null
            it.onRetry = null
        }
        binding.searchBox.setSearchCloseListener(null)
        binding.swipeRefresh.setOnRefreshListener(null)
        binding.searchBox.setSearchListener(null)
        super.onPause()
    }

    override fun onDestroyView() {
        smsContactListAdapter = null
        smsContactListLayoutManager = null
        toast = null
        // The adapter and manager fields are already nulled above, but the RecyclerView still
        // holds its layout manager, so the scroll position is still captured for when the view is
        // recreated.
        savedState = binding.contactList.layoutManager?.onSaveInstanceState() as? LinearLayoutManager.SavedState
        callback = null
        super.onDestroyView()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(
            LIST_SCROLL_KEY,
            smsContactListLayoutManager?.onSaveInstanceState() ?: savedState
        )
        super.onSaveInstanceState(outState)
    }

    override fun removeSearchFocus() {
        binding.searchBox.removeSearchFocus()
    }

    override fun hideKeyboard() {
        view?.let { it.hideSoftInput() }
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val controller = scrollController
            // The listener is only attached while the view and its layout manager exist.
            val manager = smsContactListLayoutManager!!

            // The direction is fixed to downward, so the upward branch is never taken
            if (LoadMoreScrollController.ScrollDirection.SCROLL_DOWN == LoadMoreScrollController.ScrollDirection.SCROLL_DOWN) {
                // Passes whether more content lies below, the total item count and the last
                // visible position, so the controller can decide when to trigger onLoadMore.
                controller.onScrollDown(
                    canScrollDown = recyclerView.canScrollVertically(+1),
                    itemCount = manager.itemCount,
                    lastVisibleItemPosition = manager.findLastVisibleItemPosition()
                )
            } else {
                controller.onScrollUp(
                    recyclerView.canScrollVertically(-1),
                    manager.findFirstVisibleItemPosition()
                )
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
    }

    private val selectContactListener by lazy {
        object : BaseSMSContactListAdapter.ContactClickedListener {
            override fun onContactClicked(contact: ContactListViewModel.Contact) {
                // Clicks are forwarded only while a callback is set, which is between onResume and
                // onPause.
                callback?.let {
                    smsContactSelectionPresenter.selectContact(contact)
                }
            }
        }
    }

    override fun hideRefresh() {
        // Clearing the spinner also disables pull-to-refresh; showRefresh turns both back on.
        binding.swipeRefresh.isRefreshing = false
        binding.swipeRefresh.isEnabled = false
    }

    override fun showRefresh() {
        binding.swipeRefresh.isRefreshing = true
        binding.swipeRefresh.isEnabled = true
    }

    private val swipeListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            smsContactSelectionPresenter.loadContacts()
        }
    }

    private val searchListener: CobaltSearchListener by lazy {
        object : CobaltSearchListener {
            override fun onQuerySubmit(query: String?) {
                // Submitting a search turns pull-to-refresh off for the search results; closing
                // the search turns it back on.
                smsContactSelectionPresenter.hideRefresh()
                smsContactSelectionPresenter.onSearchTerm(query)
            }

            override fun onFocusChange(hasFocus: Boolean, guidingLabelVisibility: Boolean) {
                searchViewFocusSavedState = hasFocus
            }
        }
    }

    private val searchCancelButtonListener by lazy {
        // Returning true tells SearchView that this listener handled the close, so its default
        // close handling is skipped; the query is cleared here instead, without submitting it.
        SearchView.OnCloseListener {
            hideKeyboard()
            binding.searchBox.setQuery("", false)
            smsContactSelectionPresenter.showRefresh()
            smsContactSelectionPresenter.clearResults()
            true
        }
    }

    override fun screenName() = "SMSContactSelectionFragment"

    override fun showLoading() {
        binding.contactListLoading.show()
    }

    override fun hideLoading() {
        binding.contactListLoading.hide()
        // Also stops a pull-to-refresh spinner, so a reload started by swiping ends with the same
        // call.
        binding.swipeRefresh.isRefreshing = false
    }

    override fun showContactList(contactList: List<ContactListViewModel>) {
        // Paging is armed only when the list ends with a LoadMore row; for example, a page of
        // contacts ending in LoadMore adds the scroll listener, while a final page without one
        // leaves it off.
        val showScrollListener = contactList.lastOrNull() is ContactListViewModel.LoadMore
        // addOnScrollListener does not check for duplicates, so removing first keeps at most one
        // registration across repeated updates.
        binding.contactList.removeOnScrollListener(onScrollListener)
        smsContactListAdapter!!.updateItemList(contactList)
        // The saved position is applied to the first list after recreation and then cleared, so
        // later updates such as extra pages do not jump the scroll back.
        savedState?.let {
            smsContactListLayoutManager!!.onRestoreInstanceState(it)
            savedState = null
        }
        showContactList()
        if (showScrollListener) {
            binding.contactList.addOnScrollListener(onScrollListener)
        }
    }

    private fun showContactList() {
        binding.contactList.visibility = View.VISIBLE
    }

    override fun hideContactList() {
        binding.contactList.visibility = View.GONE
    }

    override fun showGenericError() {
        // The error and empty states are shown as rows of the adapter, so the list must be made
        // visible for them to appear.
        smsContactListAdapter?.showError()
        showContactList()
    }

    override fun showEmptyContactListWarning() {
        smsContactListAdapter?.showNoContent()
        showContactList()
    }

    override fun showLoadMoreError() {
        binding.contactListLoading.hide()
        // Cancels any earlier toast so repeated paging failures replace each other instead of
        // queueing; makeText may return null, in which case nothing is shown.
        toast?.cancel()
        toast = CobaltToastError.makeText(
            context = requireContext(),
            textId = R.string.error_unable_to_load_data,
            verticalOffsetId = R.dimen.bottom_menu_height
        )
            ?.apply { show() }
    }
}
