/*
 * Display operations the presenter drives: loading spinner, error and empty states, and the row
 * list.
 */
package com.jalvifen.agent.contactlist

interface ContactListView {

    fun showLoading()
    fun hideLoading()
    fun showGenericError()
    fun showEmptyContactListWarning()
    fun showContactList(contactList: List<ContactListViewModel>)
    fun showLoadMoreError()
    fun hideContactList()
}
