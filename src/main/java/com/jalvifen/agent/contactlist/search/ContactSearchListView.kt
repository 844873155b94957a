/*
 * Lists the display operations the search presenter drives: loading, results, empty and error
 * states, recent terms, filter chips addressed by view id, and the query field, focus and
 * keyboard.
 */
package com.jalvifen.agent.contactlist.search

import com.jalvifen.agent.contactlist.ContactListViewModel

interface ContactSearchListView {

    fun showLoading()

    fun showSearchResults(contactList: List<ContactListViewModel>)

    fun showResultsEmpty()

    fun showResultsError()

    fun showLoadMoreError()

    fun hideSearchResults()

    fun removeSearchFocus()

    fun disableSearch()

    fun enableSearch()

    fun clearQuery()

    fun hideLoadingAndErrors()

    fun hideKeyboard()

    fun showSearchFilters()

    fun enableSearchFilter(searchFilterViewId: Int)

    fun disableSearchFilter(searchFilterViewId: Int)

    fun hideSearchFilters()

    fun showSearchRecentList(recentList: List<String> = emptyList())

    fun hideSearchRecentList()
}
