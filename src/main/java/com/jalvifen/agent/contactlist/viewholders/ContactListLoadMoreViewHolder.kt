/*
 * Holds the contact list's LoadMore row, which uses the shared loading item layout. The row has no
 * per-item content, so bind leaves the view as it was inflated.
 */
package com.jalvifen.agent.contactlist.viewholders

import androidx.annotation.LayoutRes
import com.jalvifen.agent.R
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.databinding.CobaltItemListLoadingBinding

internal class ContactListLoadMoreViewHolder(
    itemBinding: CobaltItemListLoadingBinding
) : BaseContactViewHolder<ContactListViewModel.LoadMore>(itemBinding.root) {

    companion object {
        @LayoutRes
        const val LAYOUT = R.layout.cobalt_item_list_loading
    }

    override fun bind(item: ContactListViewModel.LoadMore) {
        // nothing
    }
}
