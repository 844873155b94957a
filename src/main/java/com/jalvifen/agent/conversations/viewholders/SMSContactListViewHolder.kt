/*
 * Binds one contact into an SMS contact list row: a top line with the name or a fallback number,
 * an optional second line, and an arrow when the contact has several numbers. bind works out two
 * flags, whether a name exists and whether more than one phone exists, and uses them to set
 * visibility. The text itself comes from formatContactName and formatContactNumber, which share
 * hasMultipleNumbers. Tapping the row passes the contact to the optional listener.
 */
package com.jalvifen.agent.conversations.viewholders

import android.view.View
import com.jalvifen.agent.R
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.viewholders.BaseContactViewHolder
import com.jalvifen.agent.conversations.listadapter.BaseSMSContactListAdapter
import com.jalvifen.agent.databinding.ItemSmsContactListBinding

class SMSContactListViewHolder(
    private val contactClickedListener: BaseSMSContactListAdapter.ContactClickedListener?,
    private val itemBinding: ItemSmsContactListBinding
) : BaseContactViewHolder<ContactListViewModel.Contact>(itemBinding.root) {

    override fun bind(item: ContactListViewModel.Contact) {
        with(itemBinding) {
            contactInitials.setInitials(item.initials)

            val hasContactName = !item.name.isNullOrBlank()
            val hasMultipleNumbers = hasMultipleNumbers(item.phones)

            contactName.text = formatContactName(item)
            // The second line shows only when it adds something, because with no name and at most
            // one phone the top line already holds phoneNumber.
            if (hasContactName || hasMultipleNumbers) {
                contactNumber.visibility = View.VISIBLE
                contactNumber.text = formatContactNumber(item)
            } else {
                contactNumber.visibility = View.GONE
            }

            multipleNumberContactArrow.visibility = if (hasMultipleNumbers) View.VISIBLE else View.GONE

            itemView.setOnClickListener { contactClickedListener?.onContactClicked(item) }
        }
    }

    private fun formatContactNumber(contact: ContactListViewModel.Contact): String? {
        val phones = contact.phones ?: emptyList()
        return when {
            // A null phone list counts as empty, and the empty case is checked first. Two phones
            // give the multiple-numbers text, while exactly one gives phoneNumber.
            phones.isEmpty() -> itemView.context.getString(R.string.contact_list_item_no_phone_numbers_text)
            hasMultipleNumbers(phones) -> itemView.context.getString(R.string.contact_list_item_multiple_phone_numbers_text)
            else -> contact.phoneNumber
        }
    }

    private fun formatContactName(contact: ContactListViewModel.Contact): String? {
        // A null or blank name falls back to phoneNumber, so the top line still shows something
        // for unnamed contacts.
        return if (contact.name.isNullOrBlank()) contact.phoneNumber else contact.name
    }

    private fun hasMultipleNumbers(phones: List<String>?): Boolean {
        // A null list counts as zero, so only lists of two or more return true.
        return (phones?.size ?: 0) > 1
    }

    companion object {
        const val LAYOUT = R.layout.item_sms_contact_list
    }
}
