/*
 * Shows the agent's contacts in a RecyclerView and turns taps, swipe-to-refresh and scrolling into
 * calls on ContactListPresenter, ContactListManager and the navigator. The presenter calls back
 * through the ContactListView methods (showLoading, showContactList, the error and empty states)
 * to drive the screen. Every collaborator comes lazily from the host, which onAttach requires to
 * implement ContactListContainer, so none of them may be touched before attach or after detach.
 * Listeners are wired in onResume and unwired in onPause. The list's scroll position survives view
 * destruction and recreation and is applied once, when the next list arrives.
 */
package com.jalvifen.agent.contactlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltToastError
import com.jalvifen.agent.contactlist.listadapter.BaseContactListAdapter
import com.jalvifen.agent.contactlist.listadapter.ContactListAdapter
import com.jalvifen.agent.contactlist.search.ContactSearchManager
import com.jalvifen.agent.databinding.FragmentContactListBinding
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.ui.LoadMoreScrollController

class ContactListFragment : BaseFragment<FragmentContactListBinding>(), ContactListView {
    companion object {
        /**
         * Bundle key holding the LinearLayoutManager state that onSaveInstanceState writes and
         * onCreate reads back.
         */
        private const val LIST_SCROLL_KEY = "contactlist_scroll"
        private const val CONTACT_DETAILS = "Contact_Details"
    }

    override fun screenName(): String {
        return "Contacts"
    }

    /**
     * Lazy so the container is read on first use; checkNotNull throws IllegalStateException if
     * that happens while no host is attached.
     */
    private val mainDispatcher: Dispatcher by lazy { checkNotNull(container).mainDispatcher }

    private val navigator: Navigator by lazy { checkNotNull(container).navigator }
    private val contactListManager: ContactListManager by lazy { checkNotNull(container).contactListManager }
    private val contactSelectionManager: ContactListSelectionManager by lazy { checkNotNull(container).contactListSelectionManager }

    private val contactSearchManager: ContactSearchManager by lazy { checkNotNull(container).contactSearchManager }

    /**
     * Built once for the fragment's lifetime; it only reaches this view between addListener in
     * onResume and removeListener in onPause.
     */
    val presenter: ContactListPresenter by lazy {
        ContactListPresenter(navigator, mainDispatcher, contactListManager)
    }

    /**
     * Pending scroll state. It is captured in onDestroyView or restored in onCreate, consumed by
     * the next showContactList, and then cleared.
     */
    private var savedState: LinearLayoutManager.SavedState? = null
    private var contactListAdapter: ContactListAdapter? = null
    private var contactListLayoutManager: LinearLayoutManager? = null

    private var container: ContactListContainer? = null
    private var toast: Toast? = null
    /**
     * Stays null until showContactDetail is called; after that, every showContactList opens the
     * profile of the selected or first contact.
     */
    private var showFirstContactDetail: ((ContactListViewModel.Contact?) -> Unit)? = null

    /**
     * Both the row tap and showContactDetail record the selection before navigating, so the
     * adapter's highlight and the profile screen stay in step.
     */
    private val contactListener: BaseContactListAdapter.ContactClickedListener by lazy {
        object : BaseContactListAdapter.ContactClickedListener {
            override fun onContactClicked(contact: ContactListViewModel.Contact) {
                contactSelectionManager.updateSelectedContact(contact)
                val input = Bundle()
                input.putParcelable(CONTACT_DETAILS, contact)
                presenter.navigateToContactProfileView(input)
            }

            override fun onCallClicked(contact: ContactListViewModel.Contact) {
                presenter.navigateToContactPreCallView(CONTACT_DETAILS, contact)
            }
        }
    }

    private val createContactListener: ContactListAdapter.CreateContactClickedListener by lazy {
        object : ContactListAdapter.CreateContactClickedListener {
            override fun onCreateContactClicked() {
                presenter.createContact()
            }
        }
    }

    private val contactSearchClickedListener: ContactListAdapter.SearchContactClickedListener by lazy {
        object : ContactListAdapter.SearchContactClickedListener {
            override fun onSearchContactClicked() {
                contactSearchManager.clearSearchResults()
                navigator.navigateToContactSearchView()
            }
        }
    }

    /**
     * A pull-to-refresh goes straight to the manager to refetch; hideLoading later stops the
     * spinner.
     */
    private val swipeListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener { contactListManager.getContactsList() }
    }

    /**
     * Paging trigger; the controller decides from the positions passed in onScrolled when to call
     * presenter.onLoadMore.
     */
    private val scrollController: LoadMoreScrollController by lazy {
        LoadMoreScrollController(10) {
            presenter.onLoadMore()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no bundle is given, the value kept from onDestroyView stays. If the bundle has no
        // saved state, that value also stays; otherwise the bundled state replaces it.
        savedState = if (savedInstanceState == null) savedState else savedInstanceState.getParcelable(LIST_SCROLL_KEY) ?: savedState
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing fast here means every later checkNotNull(container) can only fail outside the
        // attach/detach window.
        container = if (context is ContactListContainer) {
            context
        } else throw IllegalStateException("Context must implement ${ContactListContainer::class.java.simpleName}")
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentContactListBinding {
        return FragmentContactListBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new adapter and layout manager are built for each view, because onDestroyView drops
        // both.
        contactListAdapter = ContactListAdapter(themeColorsController = themeColorsController)
        contactListLayoutManager = LinearLayoutManager(context)
        binding.contactList.adapter = contactListAdapter
        binding.contactList.layoutManager = contactListLayoutManager
    }

    override fun onResume() {
        super.onResume()
        presenter.addListener(this)
        contactListAdapter?.apply {
            contactClickedListener = contactListener
            createContactClickedListener = createContactListener
            searchContactClickedListener = contactSearchClickedListener
            onRetry = { presenter.retry() }
        }
        // The adapter's selection listener is registered each resume and removed each pause, so
        // selection changes only repaint the list while it is in the foreground.
        contactSelectionManager.registerListener(checkNotNull(contactListAdapter).contactSelectionListener)
        binding.swipeRefresh.setOnRefreshListener(swipeListener)
    }

    override fun onPause() {
        // Teardown mirrors onResume, so a paused fragment neither receives presenter callbacks nor
        // triggers paging, taps or refreshes.
        presenter.removeListener()
        binding.contactList.removeOnScrollListener(onScrollListener)
        contactListAdapter?.run { contactClickedListener = null }
        contactListAdapter?.run {
            contactClickedListener = null
            createContactClickedListener = null
            searchContactClickedListener = null
            onRetry = null
        }
        contactSelectionManager.unregisterListener(checkNotNull(contactListAdapter).contactSelectionListener)
        binding.swipeRefresh.setOnRefreshListener(null)
        super.onPause()
    }

    override fun onDestroyView() {
        contactListAdapter = null
        contactListLayoutManager = null
        toast = null
        // Read from the RecyclerView itself because the field was nulled just above; the cast
        // yields null for any other layout manager type.
        savedState = binding.contactList.layoutManager?.onSaveInstanceState() as? LinearLayoutManager.SavedState
        super.onDestroyView()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // While a view exists its live position is saved; otherwise the state captured in
        // onDestroyView is written instead.
        outState.putParcelable(LIST_SCROLL_KEY, contactListLayoutManager?.onSaveInstanceState() ?: savedState)
        super.onSaveInstanceState(outState)
    }

    override fun showLoading() {
        binding.contactListLoading.show()
    }

    override fun hideLoading() {
        binding.contactListLoading.hide()
        // Also ends a swipe refresh, so one hide call stops both spinners.
        binding.swipeRefresh.isRefreshing = false
    }

    override fun showContactList(contactList: List<ContactListViewModel>) {
        // A trailing LoadMore item means more pages exist. For example, [Contact, Contact,
        // LoadMore] enables paging, while [Contact, Contact] keeps the scroll listener off.
        val hasLoadMore = contactList.lastOrNull() is ContactListViewModel.LoadMore
        // Removed before the update so the new items cannot trigger a load and so the listener is
        // never added twice.
        binding.contactList.removeOnScrollListener(onScrollListener)
        checkNotNull(contactListAdapter).updateItemList(contactList)
        updateContactSelected(contactList)
        // Restored after the items are set, so the saved position points into a populated list;
        // clearing it keeps later pages from jumping back.
        savedState?.run {
            checkNotNull(contactListLayoutManager).onRestoreInstanceState(this)
            savedState = null
        }
        showContactList()
        if (hasLoadMore) binding.contactList.addOnScrollListener(onScrollListener)
    }

    override fun hideContactList() {
        binding.contactList.visibility = View.GONE
    }

    override fun showGenericError() {
        contactListAdapter?.showError()
        showContactList()
    }

    /**
     * Keeps the current list and shows a toast instead; any earlier toast is cancelled first so
     * they do not stack.
     */
    override fun showLoadMoreError() {
        binding.contactListLoading.hide()
        toast?.cancel()
        toast = CobaltToastError.makeText(
            requireContext(),
            R.string.error_unable_to_load_data,
            verticalOffsetId = R.dimen.bottom_menu_height,
        )
        toast?.show()
    }

    override fun showEmptyContactListWarning() {
        contactListAdapter?.showNoContent()
        showContactList()
    }

    private fun showContactList() {
        binding.contactList.visibility = View.VISIBLE
    }

    /**
     * Added only by showContactList when a LoadMore item is present, and removed on each update
     * and in onPause.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            with(scrollController) {
                // Only attached while a view and layout manager exist, since showContactList adds
                // it and onPause removes it.
                val layoutManager = contactListLayoutManager!!

                if (LoadMoreScrollController.ScrollDirection.SCROLL_DOWN == LoadMoreScrollController.ScrollDirection.SCROLL_DOWN) {
                    onScrollDown(
                        canScrollDown = recyclerView.canScrollVertically(1),
                        itemCount = layoutManager.itemCount,
                        lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    )
                } else {
                    onScrollUp(
                        canScrollUp = recyclerView.canScrollVertically(-1),
                        firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    )
                }
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            //NOOP
        }
    }

    /**
     * This does not navigate by itself; it arms showFirstContactDetail, so the navigation happens
     * on the next showContactList.
     */
    fun showContactDetail() {
        showFirstContactDetail = { contact ->
            contact?.run {
                contactSelectionManager.updateSelectedContact(this)
                val input = Bundle()
                input.putParcelable(CONTACT_DETAILS, this)
                presenter.navigateToContactProfileView(input)
            }
        }
    }

    private fun updateContactSelected(contactList: List<ContactListViewModel>) {
        // The adapter's current selection wins; otherwise the first Contact entry is used, and
        // first throws NoSuchElementException if the list holds no Contact.
        val contact = contactListAdapter?.contactSelected
            ?: contactList.first { it is ContactListViewModel.Contact } as ContactListViewModel.Contact
        showFirstContactDetail?.invoke(contact)
    }
}
