/*
 * Fills the row shown when the contact list has no contacts. bind ignores the item and gives the
 * row's loading/error view an Error state. That state uses fixed no-contacts title, description
 * and image resources and has no retry callback, so the row looks the same on every bind.
 */
package com.jalvifen.agent.contactlist.viewholders

import androidx.annotation.LayoutRes
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorState
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.databinding.ItemContactListEmptyBinding

internal class ContactListEmptyViewHolder(
    private val itemBinding: ItemContactListEmptyBinding
) : BaseContactViewHolder<ContactListViewModel.Empty>(itemBinding.root) {

    companion object {
        @LayoutRes
        const val LAYOUT = R.layout.item_contact_list_empty
    }

    override fun bind(item: ContactListViewModel.Empty) {
        itemBinding.itemContactListEmpty.update(
            CobaltFullscreenLoadingErrorState.Error(
                title = R.string.fragment_contact_list_no_contacts,
                description = R.string.fragment_contact_list_no_contacts_description,
                imageResource = R.drawable.ic_empty_no_contacts
            )
        )
    }
}
