/*
 * Extends the contact list view with controls for search focus, the keyboard and a refresh
 * indicator.
 */
package com.jalvifen.agent.conversations.contactselection

import com.jalvifen.agent.contactlist.ContactListView

interface SMSContactSearchView : ContactListView
{
    fun removeSearchFocus()
    fun hideKeyboard()
    fun showRefresh()
    fun hideRefresh()
}
