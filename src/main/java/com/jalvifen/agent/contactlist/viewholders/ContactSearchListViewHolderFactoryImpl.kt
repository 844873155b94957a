/*
 * Builds view holders for the contact search results, which hold only contacts and a load-more
 * row. type maps an item to a layout resource ID, and createViewHolder turns that ID back into a
 * themed holder. Both methods throw IllegalStateException for anything else, so this factory
 * cannot serve a list that holds search, create, empty or error items.
 */
package com.jalvifen.agent.contactlist.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup

import com.jalvifen.agent.R
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.listadapter.BaseContactListAdapter
import com.jalvifen.agent.databinding.CobaltItemListLoadingBinding
import com.jalvifen.agent.databinding.ItemContactListBinding
import com.jalvifen.agent.ui.theme.ThemeColorsController

/**
 * The contactClickedListener value at creation time is the one each new contact holder keeps.
 */
class ContactSearchListViewHolderFactoryImpl(
    private val themeColorsController: ThemeColorsController,
    private val listItemInnerCallback: (ContactListViewModel.Contact) -> Pair<Boolean, String>,
    var contactClickedListener: BaseContactListAdapter.ContactClickedListener? = null
) : ContactViewHolderFactory {

    override fun type(item: ContactListViewModel): Int = when (item) {
        is ContactListViewModel.Contact -> R.layout.item_contact_list
        ContactListViewModel.LoadMore -> R.layout.cobalt_item_list_loading
        else -> throw IllegalStateException("Unsupported ContactListViewModel in ContactSearchList.")
    }

    /**
     * Views are inflated with attachToRoot false, and the theme is applied to the root before the
     * holder wraps it.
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

        else -> throw IllegalStateException("Unsupported ContactListViewModel in ContactSearchList.")
    }
}
