/*
 * Binds the fixed create-contact row. The item carries no data, so bind only makes a tap anywhere
 * on the row call onCreateContactClicked. When the listener is null, the tap does nothing.
 */
package com.jalvifen.agent.contactlist.viewholders

import androidx.annotation.LayoutRes
import com.jalvifen.agent.R
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.listadapter.ContactListAdapter
import com.jalvifen.agent.databinding.ItemContactListCreateContactBinding

internal class AddContactViewHolder(
    private val clickedListener: ContactListAdapter.CreateContactClickedListener?,
    itemBinding: ItemContactListCreateContactBinding
) : BaseContactViewHolder<ContactListViewModel.CreateContact>(itemBinding.root) {

    companion object {
        @LayoutRes
        const val LAYOUT = R.layout.item_contact_list_create_contact
    }

    override fun bind(item: ContactListViewModel.CreateContact) {
        itemView.setOnClickListener { clickedListener?.onCreateContactClicked() }
    }
}
