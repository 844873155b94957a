/*
 * Builds the view holders for the full contact list, which can show contacts, a load-more row, a
 * search row, a create-contact row, an empty state and an error state. A caller first passes an
 * item to type to get its view type, then passes that value to createViewHolder. Both methods use
 * the same layout resource IDs as view types, so the two `when` blocks have to be kept in step.
 * Each new holder gets its inflated layout themed by the shared ThemeColorsController before it is
 * returned.
 */
package com.jalvifen.agent.contactlist.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalvifen.agent.R
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.listadapter.BaseContactListAdapter
import com.jalvifen.agent.contactlist.listadapter.ContactListAdapter
import com.jalvifen.agent.databinding.CobaltItemListLoadingBinding
import com.jalvifen.agent.databinding.ItemBaseListSearchBinding
import com.jalvifen.agent.databinding.ItemContactListBinding
import com.jalvifen.agent.databinding.ItemContactListCreateContactBinding
import com.jalvifen.agent.databinding.ItemContactListEmptyBinding
import com.jalvifen.agent.databinding.ItemContactListErrorBinding
import com.jalvifen.agent.ui.theme.ThemeColorsController

/**
 * The listener properties are read only when a holder is created, so setting one later does not
 * reach holders that already exist.
 */
class ContactListViewHolderFactoryImpl(
    private val themeColorsController: ThemeColorsController,
    private val listItemInnerCallback: (ContactListViewModel.Contact) -> Pair<Boolean, String>,
    var contactClickedListener: BaseContactListAdapter.ContactClickedListener? = null,
    var createContactClickedListener: ContactListAdapter.CreateContactClickedListener? = null,
    var searchContactClickedListener: ContactListAdapter.SearchContactClickedListener? = null,
    private val errorOnRetry: ((View) -> Unit)? = null) : ContactViewHolderFactory {
    /**
     * There is no else branch, so this `when` must cover every ContactListViewModel case, and the
     * compiler flags any new case. Contact is matched by type and the other cases by identity.
     */
    override fun type(item: ContactListViewModel): Int = when (item) {
        is ContactListViewModel.Contact -> R.layout.item_contact_list
        ContactListViewModel.LoadMore -> R.layout.cobalt_item_list_loading
        is ContactListViewModel.SearchContact -> SearchContactViewHolder.LAYOUT
        ContactListViewModel.CreateContact -> R.layout.item_contact_list_create_contact
        ContactListViewModel.Empty -> R.layout.item_contact_list_empty
        ContactListViewModel.Error -> R.layout.item_contact_list_error
    }

    /**
     * Every branch inflates with attachToRoot false, so the parent does not add the view itself.
     * The root is themed before the binding is wrapped.
     */
    override fun createViewHolder(parent: ViewGroup, type: Int): BaseContactViewHolder<*> = when (type) {
        R.layout.cobalt_item_list_loading -> {
            CobaltItemListLoadingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .apply { themeColorsController.applyWhitelabelTheme(root) }
                    .run { ContactListLoadMoreViewHolder(this) }
        }
        R.layout.item_contact_list -> {
            ItemContactListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .apply { themeColorsController.applyWhitelabelTheme(root) }
                    .run { ContactListViewHolder(contactClickedListener, this, listItemInnerCallback) }
        }
        // This uses the holder's own LAYOUT constant, which is the same value type returns for
        // SearchContact.
        SearchContactViewHolder.LAYOUT -> {
            ItemBaseListSearchBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .apply { themeColorsController.applyWhitelabelTheme(root) }
                    .run { SearchContactViewHolder(searchContactClickedListener, this) }
        }
        R.layout.item_contact_list_create_contact -> {
            ItemContactListCreateContactBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .apply { themeColorsController.applyWhitelabelTheme(root) }
                    .run { AddContactViewHolder(createContactClickedListener, this) }
        }
        R.layout.item_contact_list_empty -> {
            ItemContactListEmptyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .apply { themeColorsController.applyWhitelabelTheme(root) }
                    .run { ContactListEmptyViewHolder(this) }
        }
        // errorOnRetry may be null and is passed to the error holder unchanged.
        R.layout.item_contact_list_error -> {
            ItemContactListErrorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .apply { themeColorsController.applyWhitelabelTheme(root) }
                    .run { ContactListErrorViewHolder(this, errorOnRetry) }
        }
        else -> throw IllegalStateException("Only ContactListViewModel items are supported.")
    }
}
