/*
 * Concrete SMS contact adapter that builds its holder factory on first use. It can also replace
 * the whole list with a single Empty or Error placeholder row.
 */
package com.jalvifen.agent.conversations.listadapter

import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.viewholders.ContactViewHolderFactory
import com.jalvifen.agent.conversations.viewholders.SMSContactListViewHolderFactoryImpl
import com.jalvifen.agent.ui.theme.ThemeColorsController

internal class SMSContactListAdapter(items: List<ContactListViewModel> = emptyList(),
                                     themeColorsController: ThemeColorsController)
    : BaseSMSContactListAdapter(items, themeColorsController)  {
    /**
     * The listener and retry callback are read once, when the factory is first needed, so later
     * assignments to them do not reach it.
     */
    override val viewHolderFactory: ContactViewHolderFactory by lazy {
        SMSContactListViewHolderFactoryImpl(themeColorsController, contactClickedListener, onRetry)
    }

    fun showNoContent() {
        items = listOf(ContactListViewModel.Empty)
        notifyDataSetChanged()
    }

    fun showError() {
        items = listOf(ContactListViewModel.Error)
        notifyDataSetChanged()
    }

}
