/*
 * Declares the search operations the presenter calls, on top of a state machine over ContactList
 * whose states the presenter observes. Subclasses supply searching with automatic or explicit
 * filters, paging, recent-term loading and setup. Several of these methods default their term to
 * an empty string.
 */
package com.jalvifen.agent.contactlist.search

import com.jalvifen.agent.contactlist.ContactList
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class ContactSearchManager(
    errorFactory: ErrorFactory,
    initialState: State<ContactList>
) : StateMachine<ContactList>(
    errorFactory, initialState
) {

    abstract fun setup()

    abstract fun searchContactsWithSearchFilterDetection(searchTerm: String = "")

    abstract fun searchContactsByCompany(term: String)

    abstract fun searchContactsByEmail(term: String)

    abstract fun searchContactsByPhone(term: String)

    abstract fun setSearchTerm(term: String)

    abstract fun clearSearchResults()

    abstract fun searchContactsByName(term: String = "")

    abstract fun loadMoreContacts()

    abstract fun loadSearchRecentTerms(startedBy: String = "")

    abstract fun initContactList()
}
