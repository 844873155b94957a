/*
 * Binds one contact row. It asks an adapter-supplied callback whether the contact is selected and
 * what the search term is. It then sets initials, a display name and a phone line, bolding the
 * first case-insensitive match of the term in each. If the contact has no name, the name falls
 * back to phoneNumber. The phone line shows fixed text when there are zero or several numbers.
 * Tapping the row reports the contact, and the call button works only when the contact has at
 * least one phone.
 */
package com.jalvifen.agent.contactlist.viewholders

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import androidx.annotation.LayoutRes
import com.jalvifen.agent.R
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.listadapter.BaseContactListAdapter
import com.jalvifen.agent.databinding.ItemContactListBinding

internal class ContactListViewHolder(
        private val contactClickedListener: BaseContactListAdapter.ContactClickedListener?,
        private val itemBinding: ItemContactListBinding,
        private val listItemInnerCallback: (item: ContactListViewModel.Contact) -> Pair<Boolean, String>
) : BaseContactViewHolder<ContactListViewModel.Contact>(itemBinding.root) {

    companion object {
        @LayoutRes
        const val LAYOUT = R.layout.item_contact_list
    }

    override fun bind(item: ContactListViewModel.Contact) {
        // The pair holds the selection flag first and the search term second. The callback runs on
        // every bind, so selection and highlighting follow the adapter's current state.
        val contactListDetails = listItemInnerCallback(item)
        val isSelectedContact = contactListDetails.first
        val searchTerm = contactListDetails.second

        itemBinding.contactInitials.setInitials(item.initials)

        val hasContactName = !item.name.isNullOrBlank()
        val hasMultipleNumbers = hasMultipleNumbers(item.phones)
        val formattedContactName = formatContactName(item)
        val formattedContactNumber = formatContactNumber(item)

        itemBinding.contactName.text = formatTextHighlight(formattedContactName, searchTerm)

        itemBinding.contactNumber.text = formatTextHighlight(formattedContactNumber, searchTerm)
        // The number line hides only when there is no name and fewer than two numbers, because the
        // name line then shows phoneNumber itself. With two or more numbers it stays visible to
        // show the multiple-numbers text.
        itemBinding.contactNumber.visibility =
                if (hasContactName.not() && hasMultipleNumbers.not()) View.GONE else View.VISIBLE

        itemView.setOnClickListener {
            contactClickedListener?.onContactClicked(item)
        }

        // Clearing the listener as well as disabling the button means a recycled row keeps no call
        // action tied to the contact it showed before.
        if (item.phones == null || item.phones.isEmpty()) {
            itemBinding.contactCall?.setOnClickListener(null)
            itemBinding.contactCall?.isEnabled = false
        } else {
            itemBinding.contactCall?.setOnClickListener {
                contactClickedListener?.onCallClicked(item)
            }
            itemBinding.contactCall?.isEnabled = true
        }

        itemView.isSelected = isSelectedContact

    }

    private fun formatTextHighlight(lineText: String?, searchTerm: String): CharSequence? {
        if (lineText?.contains(searchTerm, true) == true) {
            // Example: for "Main Office" and term "off", start is 5 and end is 8, so "Off" becomes
            // bold; only the first match is marked.
            val startPos = lineText.indexOf(searchTerm, ignoreCase = true)
            val endPos = startPos + searchTerm.length
            val spanText: Spannable = SpannableString(lineText)
            spanText.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startPos,
                    endPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spanText
        }
        return lineText
    }

    private fun formatContactNumber(contact: ContactListViewModel.Contact): String? {
        val phones = contact.phones ?: emptyList()
        return when {
            phones.isEmpty() -> {
                itemView.context.getString(R.string.contact_list_item_no_phone_numbers_text)
            }
            hasMultipleNumbers(phones) -> {
                itemView.context.getString(R.string.contact_list_item_multiple_phone_numbers_text)
            }
            else -> {
                contact.phoneNumber
            }
        }
    }

    private fun formatContactName(contact: ContactListViewModel.Contact): String? {
        return if (contact.name.isNullOrBlank().not()) contact.name else contact.phoneNumber
    }

    private fun hasMultipleNumbers(phones: List<String>?) = (phones?.size ?: 0) > 1
}
