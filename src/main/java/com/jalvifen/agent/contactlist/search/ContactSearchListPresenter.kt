/*
 * Turns contact search state into view calls and user input into search requests. Attaching a view
 * initialises the contact list and subscribes to the search manager, and detaching unsubscribes.
 * Each state update is re-posted through the main dispatcher and routed by state name to an
 * arrange method. That method shows or hides loading, results, recent terms and filter chips.
 * Terms must pass a minimum-length check before any search, and the four chip view ids given at
 * construction map to search filters in both directions.
 */
package com.jalvifen.agent.contactlist.search

import android.os.Bundle
import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.contactlist.ContactList
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.FullContact
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

class ContactSearchListPresenter(
    private val contactSearchManager: ContactSearchManager,
    private val searchTermMinSize: Int,
    val navigator: Navigator,
    private val mainDispatcher: Dispatcher,
    private val filterNameId: Int,
    private val filterPhoneId: Int,
    private val filterMailId: Int,
    private val filterCompanyId: Int
) : BasePresenter<ContactSearchListView>(), StateListener<ContactList> {

    override fun addListener(view: ContactSearchListView) {
        super.addListener(view)
        contactSearchManager.initContactList()
        contactSearchManager.registerListener(this)
    }

    override fun removeListener() {
        contactSearchManager.unregisterListener(this)
        super.removeListener()
    }

    override fun onStateUpdate(state: State<ContactList>) {
        // The value is asserted non-null inside the dispatched block, so every state is expected
        // to carry a ContactList.
        mainDispatcher.dispatch {
            state.value!!.apply {
                when (state.name) {
                    // An idle state closes the screen by navigating back instead of drawing
                    // anything.
                    State.Name.IDLE -> {
                        navigator.navigateBack()
                    }
                    State.Name.LOADING -> arrangeViewForLoading(this)
                    State.Name.LOADED -> arrangeViewForLoaded(this)
                    State.Name.ERROR -> arrangeViewForError(this)
                }
            }
        }
    }

    /**
     * A null filter leaves the chips as they are.
     */
    private fun enableSearchFilterWhenDefined(searchFilter: ContactList.SearchFilter?) {
        searchFilter?.let {
            val id = when (it) {
                ContactList.SearchFilter.NAME -> filterNameId
                ContactList.SearchFilter.EMAIL -> filterMailId
                ContactList.SearchFilter.COMPANY -> filterCompanyId
                ContactList.SearchFilter.PHONE -> filterPhoneId
            }
            view?.enableSearchFilter(id)
        }
    }

    fun arrangeViewForLoading(contactList: ContactList) {
        contactList.searchFilter.apply { enableSearchFilterWhenDefined(this) }
        // Only an absent or empty list shows the bare spinner, and existing results stay visible
        // by rendering the loaded layout.
        if (contactList.contactList.isNullOrEmpty()) {
            view?.hideSearchResults()
            view?.hideSearchRecentList()
            view?.hideSearchFilters()
            view?.showLoading()
        } else {
            arrangeViewForLoaded(contactList)
        }
    }

    fun arrangeViewForLoaded(contactList: ContactList) {
        contactList.searchFilter.apply { enableSearchFilterWhenDefined(this) }
        view?.enableSearch()
        // A null list shows the stored recent terms instead of results and clears the query when
        // the term is empty, while an empty list means a search found nothing.
        if (contactList.contactList == null) {
            view?.hideLoadingAndErrors()
            view?.hideSearchResults()
            view?.hideSearchFilters()
            view?.showSearchRecentList(contactList.searchRecentTerms ?: emptyList())
            if (contactList.searchTerm.isEmpty()) {
                view?.clearQuery()
            }
        } else if (contactList.contactList!!.isEmpty()) {
            view?.hideSearchResults()
            view?.hideSearchRecentList()
            view?.showSearchFilters()
            view?.showResultsEmpty()
        } else {
            view?.hideLoadingAndErrors()
            view?.hideSearchRecentList()
            val contactListToViewModels = convertContactListToViewModels(contactList.contactList!!)
            // A non-blank next page URL appends a LoadMore item, so 20 contacts give 21 items.
            if (contactList.nextPageUrl.isBlank()) {
                view?.showSearchResults(contactListToViewModels)
            } else {
                view?.showSearchResults(contactListToViewModels + ContactListViewModel.LoadMore)
            }
            view?.showSearchFilters()
        }
    }

    fun arrangeViewForError(contactList: ContactList) {
        view?.enableSearch()
        view?.hideSearchRecentList()
        // Without earlier results the error replaces the list; with them the results stay and only
        // the load-more error is added.
        if (contactList.contactList.isNullOrEmpty()) {
            view?.hideSearchFilters()
            view?.hideLoadingAndErrors()
            view?.showResultsError()
        } else {
            view?.showLoadMoreError()
            view?.showSearchFilters()
            // Show the results without the load-more item first, then add it back on the next dispatch
            mainDispatcher.dispatch {
                view?.showSearchResults(convertContactListToViewModels(contactList.contactList!!))
                mainDispatcher.dispatch {
                    view?.showSearchResults(
                        convertContactListToViewModels(contactList.contactList!!) + ContactListViewModel.LoadMore
                    )
                }
            }
        }
    }

    /**
     * Keeps the input order, with one Contact item per contact.
     */
    fun convertContactListToViewModels(contactList: List<FullContact>): List<ContactListViewModel> {
        return contactList.map { ContactListViewModel.Contact(it) }
    }

    /**
     * Returns true when the term is rejected and nothing else happens, and false once the search
     * has been handed to the manager, which detects the filter from the term.
     */
    fun onSearch(term: String?): Boolean {
        if (!isSearchTermValid(term)) {
            return true
        }
        view?.disableSearch()
        view?.removeSearchFocus()
        view?.hideKeyboard()
        contactSearchManager.searchContactsWithSearchFilterDetection(term!!)
        return false
    }

    fun onLoadMore() {
        contactSearchManager.loadMoreContacts()
    }

    fun navigateToContactProfileView(
        bundle: Bundle
    ) {
        navigator.navigateToContactProfileView(bundle)
    }

    fun navigateToContactPreCallView(key: String, contact: ContactListViewModel.Contact) {
        navigator.navigateToContactPreCallView(key, contact)
    }

    /**
     * An invalid term reverts the chip change, and an id matching none of the four filter ids
     * throws IllegalArgumentException.
     */
    fun searchByFilter(term: String?, chipFilterViewId: Int, previousChipFilterViewId: Int) {
        if (!isSearchTermValid(term)) {
            view?.disableSearchFilter(chipFilterViewId)
            view?.enableSearchFilter(previousChipFilterViewId)
            return
        }
        view?.disableSearch()
        when (chipFilterViewId) {
            filterNameId -> contactSearchManager.searchContactsByName(term!!)
            filterPhoneId -> contactSearchManager.searchContactsByPhone(term!!)
            filterMailId -> contactSearchManager.searchContactsByEmail(term!!)
            filterCompanyId -> contactSearchManager.searchContactsByCompany(term!!)
            else -> throw IllegalArgumentException("Invalid chip filter id")
        }
    }

    /**
     * Length includes surrounding spaces: with a minimum of 3, "ab" fails, " ab" passes, and null
     * or all-blank terms always fail.
     */
    private fun isSearchTermValid(term: String?): Boolean =
        term?.isNotBlank() == true && term.length >= searchTermMinSize
}
