/*
 * Holds the search row of the contact list. Its layout ID is kept as a constant so the factory can
 * use the same value both as the view type and when choosing a holder.
 */
package com.jalvifen.agent.contactlist.viewholders

import com.jalvifen.agent.R
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.listadapter.ContactListAdapter
import com.jalvifen.agent.databinding.ItemBaseListSearchBinding

class SearchContactViewHolder(
    private val clickedListener: ContactListAdapter.SearchContactClickedListener?,
    itemBinding: ItemBaseListSearchBinding
) : BaseContactViewHolder<ContactListViewModel.SearchContact>(itemBinding.root) {
    /**
     * The item's contents are ignored. A tap anywhere on the row calls the listener, and does
     * nothing when the listener is null.
     */
    override fun bind(item: ContactListViewModel.SearchContact) = with(itemView) {
        setOnClickListener { clickedListener?.onSearchContactClicked() }
    }

    companion object {
        const val LAYOUT = R.layout.item_base_list_search
    }
}
