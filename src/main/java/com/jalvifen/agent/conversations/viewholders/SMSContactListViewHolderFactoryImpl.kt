/*
 * Turns contact list items into view holders for the SMS contact picker, using the layout resource
 * id as the view type. type() maps each item kind to a layout id, and createViewHolder switches on
 * those same ids, so a new kind must be added to both or creation fails. Each row is inflated,
 * then has the whitelabel theme applied to its root, and is then wrapped in its holder.
 * contactClickedListener is a var, but it is read only when a contact holder is built. Holders
 * created before it changes keep the old listener.
 */
package com.jalvifen.agent.conversations.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalvifen.agent.R
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.viewholders.BaseContactViewHolder
import com.jalvifen.agent.contactlist.viewholders.ContactListEmptyViewHolder
import com.jalvifen.agent.contactlist.viewholders.ContactListErrorViewHolder
import com.jalvifen.agent.contactlist.viewholders.ContactListLoadMoreViewHolder
import com.jalvifen.agent.contactlist.viewholders.ContactViewHolderFactory
import com.jalvifen.agent.conversations.listadapter.BaseSMSContactListAdapter
import com.jalvifen.agent.databinding.CobaltItemListLoadingBinding
import com.jalvifen.agent.databinding.ItemContactListEmptyBinding
import com.jalvifen.agent.databinding.ItemContactListErrorBinding
import com.jalvifen.agent.databinding.ItemSmsContactListBinding
import com.jalvifen.agent.ui.theme.ThemeColorsController
import kotlin.NoWhenBranchMatchedException

class SMSContactListViewHolderFactoryImpl(
    private val themeColorsController: ThemeColorsController,
    var contactClickedListener: BaseSMSContactListAdapter.ContactClickedListener? = null,
    private val errorOnRetry: ((View) -> Unit)? = null
) : ContactViewHolderFactory {

    /**
     * Contact is matched by type because it carries data. The other three kinds are compared as
     * single objects, and any other subclass throws.
     */
    override fun type(item: ContactListViewModel) = when (item) {
        is ContactListViewModel.Contact -> SMSContactListViewHolder.LAYOUT
        ContactListViewModel.LoadMore -> R.layout.cobalt_item_list_loading
        ContactListViewModel.Empty -> R.layout.item_contact_list_empty
        ContactListViewModel.Error -> R.layout.item_contact_list_error
        else -> throw NoWhenBranchMatchedException("Unsupported ContactListViewModel in SMSContactList.")
    }

    override fun createViewHolder(parent: ViewGroup, type: Int): BaseContactViewHolder<*> {
        when (type) {
            R.layout.cobalt_item_list_loading -> {
                // attachToRoot is false because the RecyclerView attaches the row itself. The
                // parent is passed only so the layout params resolve.
                val binding = CobaltItemListLoadingBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                themeColorsController.applyWhitelabelTheme(binding.root)
                return ContactListLoadMoreViewHolder(binding)
            }
            R.layout.item_contact_list_empty -> {
                val binding = ItemContactListEmptyBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                themeColorsController.applyWhitelabelTheme(binding.root)
                return ContactListEmptyViewHolder(binding)
            }
            R.layout.item_contact_list_error -> {
                val binding = ItemContactListErrorBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                themeColorsController.applyWhitelabelTheme(binding.root)
                // The optional retry callback goes only to the error row. A null callback is
                // passed through as is.
                return ContactListErrorViewHolder(binding, errorOnRetry)
            }
            SMSContactListViewHolder.LAYOUT -> {
                val binding = ItemSmsContactListBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                themeColorsController.applyWhitelabelTheme(binding.root)
                return SMSContactListViewHolder(contactClickedListener, binding)
            }
        }
        // This is reached for any view type id that none of the four branches above handles.
        throw IllegalStateException("Only ContactListViewModel items are supported.")
    }
}
