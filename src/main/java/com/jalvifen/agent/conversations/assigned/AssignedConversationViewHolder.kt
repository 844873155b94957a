/*
 * Fills one recycled row of the assigned-conversations list from an AssignedConversationViewModel.
 * bind sets every view in both branches, such as badge visibility, font weight and text colour, so
 * state from the row's previous item never carries over. It picks the timestamp text, prefixes
 * messages the agent sent, shows the unread badge with bold styling, sets avatar initials and
 * name, and forwards clicks to the optional listener.
 */
package com.jalvifen.agent.conversations.assigned

import android.graphics.Typeface
import android.view.View
import androidx.annotation.LayoutRes
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemAssignedConversationListBinding
import com.jalvifen.agent.history.remote.viewholders.BaseViewHolder

class AssignedConversationViewHolder(
    private val clickListener: AssignedConversationsAdapter.OpenConversationListener?,
    val itemBinding: ItemAssignedConversationListBinding,
) : BaseViewHolder<AssignedConversationViewModel>(itemBinding.root) {

    companion object {
        @LayoutRes
        const val LAYOUT = R.layout.item_assigned_conversation_list
    }

    override fun bind(element: AssignedConversationViewModel) {
        // lastMessageDate wins when present; otherwise the conversation timestamp is shown.
        if (element.lastMessageDate != null) {
                itemBinding.timestamp.setText(element.lastMessageDate)
        } else {
                itemBinding.timestamp.setText(element.timestamp)
        }

            itemBinding.lastMessage.setText(
                if (element.lastMessageAuthorIsMe) {
                    // Own messages are wrapped in the outbound_message_you_prefix format string,
                    // with the message text passed as its argument.
                    itemView.context.getString(R.string.outbound_message_you_prefix, element.lastMessage)
                } else {
                    element.lastMessage
                },
            )


        // For example, an unread count of 3 shows the badge reading "3" with a bold name; a count
        // of 0 hides the badge and resets its text to "0".
        if (element.unreadCount > 0) {
            unreadCountVisibilityAndNumber(View.VISIBLE, element.unreadCount)
            setContactNameAndTimestampStyles()
        } else {
            unreadCountVisibilityAndNumber(View.GONE)
            unsetContactNameAndTimestampStyles()
        }

        // No initials when the contact has no name other than its number
        if (element.contactName.full == element.contactNumber) {
            itemBinding.contactAvatar.setInitials(null)
        } else {
            itemBinding.contactAvatar.setInitials(element.contactName.initials)
        }
            itemBinding.contactName.setText(element.contactName.full)

        // The listener is set again on every bind so it captures this row's current element; with
        // a null listener the click does nothing.
        itemView.setOnClickListener {
            clickListener?.onAssignedConversationClicked(element)
        }
    }

    private fun unreadCountVisibilityAndNumber(visibility: Int, unreadCounterNumber: Int = 0) {
        itemBinding.unreadCountCircle.visibility = visibility
        itemBinding.unreadCountNumber.visibility = visibility
        itemBinding.unreadCountNumber.text = unreadCounterNumber.toString()
    }

    private fun setContactNameAndTimestampStyles() {
        // The bold face is derived from the view's current typeface, so the font family is kept.
        itemBinding.contactName.setTypeface(itemBinding.contactName.typeface, Typeface.BOLD)
        itemBinding.timestamp.setTextColor(itemBinding.root.context.getColor(R.color.unreadCountColor))
    }

    private fun unsetContactNameAndTimestampStyles() {
        // Typeface.create with NORMAL builds a non-bold face, clearing bold left over from an
        // unread item previously bound to this holder.
        itemBinding.contactName.setTypeface(Typeface.create(itemBinding.contactName.typeface, Typeface.NORMAL))
        itemBinding.timestamp.setTextColor(itemBinding.root.context.getColor(R.color.textAppearanceCobaltLightOrGray500))
    }
}
