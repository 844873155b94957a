/*
 * Binds one unassigned conversation row. It shows the contact's name, timestamp and avatar
 * initials, and passes taps on the assign area to an optional listener along with the bound item.
 */
package com.jalvifen.agent.conversations.unassigned

import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemUnassignedConversationListBinding
import com.jalvifen.agent.history.remote.viewholders.BaseViewHolder

internal class UnassignedConversationViewHolder(
    val itemBinding: ItemUnassignedConversationListBinding,
    val unassignedConversationClickListener: UnassignedConversationsAdapter.UnassignedConversationListener?
) : BaseViewHolder<UnassignedConversationViewModel>(itemBinding.root) {

    companion object {
        const val LAYOUT = R.layout.item_unassigned_conversation_list
    }

    override fun bind(element: UnassignedConversationViewModel) {
        // When the full name is just the phone number, the initials are cleared instead of being
        // taken from the number.
        if (element.contactName.full != element.contactNumber) {
            itemBinding.contactAvatar.setInitials(element.contactName.initials)
        } else {
            itemBinding.contactAvatar.setInitials(null)
        }
        itemBinding.contactName.text = element.contactName.full
        itemBinding.timestamp.text = element.timestamp
        // The listener is reset on each bind, so a recycled row reports its current item; with a
        // null listener, taps do nothing.
        itemBinding.assignContainer.setOnClickListener {
            unassignedConversationClickListener?.onAssignConversationClicked(element)
        }
    }
}
