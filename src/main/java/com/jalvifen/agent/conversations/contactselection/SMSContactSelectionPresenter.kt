/*
 * Drives an SMS contact-picking screen from two state sources: the paged full contact list and a
 * contact search. Each listener posts its work through mainDispatcher, drops contacts whose phone
 * number is an empty string, and routes by state name to the arrangeViewFor methods. Those methods
 * switch between the loading, empty, error and list views, and add a LoadMore row when a next page
 * URL is present. addListener registers both listeners and removeListener unregisters them.
 * Picking a contact with one phone hands it to the callback, clears the search and navigates back;
 * a contact with several phones opens a view for choosing among them.
 */
package com.jalvifen.agent.conversations.contactselection

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.contactlist.ContactList
import com.jalvifen.agent.contactlist.ContactListManager
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.FullContact
import com.jalvifen.agent.conversations.SMSContactSearchManager
import com.jalvifen.agent.conversations.SelectSMSContactCallback
import com.jalvifen.agent.conversations.newsms.NewSmsFragment
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

class SMSContactSelectionPresenter(
        private val callback: SelectSMSContactCallback?,
        val contactListManager: ContactListManager,
        private val smsContactSearchManager: SMSContactSearchManager,
        private val navigator: Navigator,
        val mainDispatcher: Dispatcher
)
    : BasePresenter<SMSContactSearchView>()
{
    /**
     * Set to true by onSearchTerm. While it is true, an IDLE search state triggers a reload of the
     * full contact list.
     */
    var isSearchToShow = false


    companion object
    {
        // A term must be non-blank and at least this many characters long before it is sent to the
        // search manager.
        private const val SEARCH_TERM_MIN_SIZE: Int = 3
    }

    /**
     * Created lazily, so the same instance is used for both registerListener and
     * unregisterListener.
     */
    private val contactListListener by lazy {
        ContactListListener()
    }

    private inner class ContactListListener : StateListener<ContactList>
    {
        override fun onStateUpdate(state: State<ContactList>)
        {
            mainDispatcher.dispatch {
                val contactListState = state.value!!
                // Only contacts whose phoneNumber is exactly an empty string are removed; a null
                // list stays null.
                val contactList = contactListState.contactList?.filter { it.phoneNumber != "" }
                val nextPageUrl = contactListState.nextPageUrl

                when (state.name)
                {
                    // IDLE is drawn the same way as LOADING.
                    State.Name.IDLE, State.Name.LOADING -> arrangeViewForLoading(contactList, nextPageUrl)
                    State.Name.LOADED -> arrangeViewForLoaded(contactList, nextPageUrl)
                    State.Name.ERROR -> arrangeViewForError(contactList)
                    else -> Unit
                }
            }
        }
    }

    private val smsSearchContactListener by lazy {
        SmsSearchContactListener()
    }

    private inner class SmsSearchContactListener : StateListener<ContactList>
    {
        override fun onStateUpdate(state: State<ContactList>)
        {
            mainDispatcher.dispatch {
                val contactListState = state.value!!
                val contactList = contactListState.contactList?.filter { it.phoneNumber != "" }
                val nextPageUrl = contactListState.nextPageUrl

                when (state.name)
                {
                    // Unlike the full-list listener, IDLE does not update the view here; it can
                    // only trigger a reload.
                    State.Name.IDLE ->
                    {
                        // Search was cleared: fall back to the full contact list
                        if(isSearchToShow)
                        {
                            contactListManager.getContactsList()
                        }
                    }
                    State.Name.LOADING -> arrangeViewForLoading(contactList, nextPageUrl)
                    State.Name.LOADED -> arrangeViewForLoaded(contactList, nextPageUrl)
                    State.Name.ERROR -> arrangeViewForError(contactList)
                    else -> Unit
                }
            }
        }
    }

    internal fun arrangeViewForLoading(contactList: List<FullContact>?, nextPageUrl: String?)
    {
        // The spinner appears only when there is nothing to show. If contacts are already present,
        // they are drawn as loaded, so the list stays visible while the next page loads.
        if (contactList.isNullOrEmpty())
        {
            view?.showLoading()
            view?.hideContactList()
        }
        else
        {
            arrangeViewForLoaded(contactList, nextPageUrl)
        }
    }

    internal fun arrangeViewForLoaded(contactList: List<FullContact>?, nextPageUrl: String?)
    {
        view?.hideLoading()

        if (contactList?.isEmpty() == true)
        {
            view?.showEmptyContactListWarning()
        }
        else
        {
            val displayedList = arrayListOf<ContactListViewModel.Contact>()
            displayedList.addAll(convertContactListToViewModels(contactList!!))

            // A blank URL marks the last page. Otherwise a LoadMore row is appended; for example,
            // 20 contacts and a URL give 21 items.
            if (nextPageUrl!!.isBlank())
            {
                view?.showContactList(displayedList)
            }
            else
            {
                view?.showContactList(displayedList + ContactListViewModel.LoadMore)
            }
        }
    }

    internal fun arrangeViewForError(contactList: List<FullContact>?)
    {
        view?.hideLoading()

        // With no contacts to show, a generic error replaces the list. With contacts present, the
        // load-more error is shown and the list stays visible.
        if (contactList.isNullOrEmpty())
        {
            view?.showGenericError()
        }
        else
        {
            view?.showLoadMoreError()
            // In the first dispatched task, the list is drawn without the LoadMore row. In a
            // second task, nested inside the first, it is drawn again with the row appended.
            mainDispatcher.dispatch {
                view?.showContactList(convertContactListToViewModels(contactList))
                mainDispatcher.dispatch {
                    view?.showContactList(convertContactListToViewModels(contactList) + ContactListViewModel.LoadMore)
                }
            }
        }
    }

    internal fun convertContactListToViewModels(contactList: List<FullContact>?): List<ContactListViewModel.Contact> = contactList!!.map { ContactListViewModel.Contact(it) }

    fun loadContacts()
    { contactListManager.getContactsList() }

    fun onLoadMore()
    { contactListManager.loadMoreContacts() }

    fun selectContact(contact: ContactListViewModel.Contact)
    {
        // A contact with exactly one phone is selected immediately. A contact with zero phones
        // matches neither branch, so nothing happens.
        if (contact.phones!!.size == 1)
        {
            callback?.onSMSContactSelected(contact)
            clearResults()

            navigateBack()
        }
        else if (contact.phones!!.size > 1)
        {
            // The callback is passed to the multiple-number selection view as a NewSmsFragment.
            navigator.navigateToSMSMultipleContactSelectionView(contact, callback as NewSmsFragment)
        }
    }

    fun navigateBack()
    { navigator.navigateBack() }

    override fun addListener(view: SMSContactSearchView)
    {
        // The view is given to the base class before both managers' listeners are registered.
        super.addListener(view)
        contactListManager.registerListener(contactListListener)
        smsContactSearchManager.registerListener(smsSearchContactListener)
    }

    override fun removeListener()
    {
        // Both listeners are unregistered before the base class releases the view.
        contactListManager.unregisterListener(contactListListener)
        smsContactSearchManager.unregisterListener(smsSearchContactListener)
        super.removeListener()
    }

    private fun isSearchTermValid(term: String?): Boolean
    {
        return  when
        {
            term.isNullOrBlank() -> false
            term!!.length >= SEARCH_TERM_MIN_SIZE ->  true
            else -> false
        }
    }

    /**
     * Returns false when a search was started and true when the term was rejected. For example,
     * "ab" returns true and no search runs, while "abc" starts a search and returns false.
     */
    fun onSearchTerm(query: String?): Boolean
    {
        return if (isSearchTermValid(query))
        {
            isSearchToShow = true
            view?.removeSearchFocus()
            view?.hideKeyboard()
            smsContactSearchManager.searchContact(query!!)
            false
        }
        else
        { true }
    }

    fun clearResults()
    {
        // If the search manager then reports IDLE, the search listener reloads the full contact
        // list, provided isSearchToShow is true.
        smsContactSearchManager.clearSearchResults()
    }

    fun hideRefresh()
    {
        view?.hideRefresh()
    }

    fun showRefresh()
    {
        view?.showRefresh()
    }
}
