/*
 * Main contact list adapter that adds two fixed screens, no content and error, made of placeholder
 * rows, and wires all click handlers into its factory.
 */
package com.jalvifen.agent.contactlist.listadapter

import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.ContactListViewModel.CreateContact
import com.jalvifen.agent.contactlist.ContactListViewModel.Empty
import com.jalvifen.agent.contactlist.ContactListViewModel.Error
import com.jalvifen.agent.contactlist.ContactListViewModel.SearchContact
import com.jalvifen.agent.contactlist.viewholders.ContactListViewHolderFactoryImpl
import com.jalvifen.agent.contactlist.viewholders.ContactViewHolderFactory
import com.jalvifen.agent.ui.theme.ThemeColorsController

class ContactListAdapter(
        items: List<ContactListViewModel> = emptyList(),
        themeColorsController: ThemeColorsController
) : BaseContactListAdapter(items, themeColorsController) {

    /**
     * Both fixed screens replace items directly and notify at once, without updateItemList's
     * layout-pass check.
     */
    fun showNoContent() {
        items = listOf(CreateContact, Empty)
        notifyDataSetChanged()
    }

    fun showError() {
        items = listOf(SearchContact, CreateContact, Error)
        notifyDataSetChanged()
    }

    var createContactClickedListener: CreateContactClickedListener? = null
    var searchContactClickedListener: SearchContactClickedListener? = null


    /**
     * Built lazily on first access, usually the first getItemViewType, and given the listener and
     * onRetry values held at that moment. They must therefore be assigned before the list first
     * lays out, because later assignments do not reach the factory.
     */
    override val viewHolderFactory: ContactViewHolderFactory by lazy {
        ContactListViewHolderFactoryImpl(
                themeColorsController,
                listItemInnerCallback,
                contactClickedListener,
                createContactClickedListener,
                searchContactClickedListener,
                onRetry
        )
    }

    interface SearchContactClickedListener {
        fun onSearchContactClicked()
    }

    interface CreateContactClickedListener {
        fun onCreateContactClicked()
    }
}
