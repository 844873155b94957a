/*
 * Fills the row shown when the contact list fails to load. bind gives the row's loading/error view
 * an Error state with generic title, description and image. The retry callback comes from the
 * constructor, not from the item, so every bind passes the same callback. When it is null, the
 * state is built with a null onRetry.
 */
package com.jalvifen.agent.contactlist.viewholders

import android.view.View
import androidx.annotation.LayoutRes
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorState
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.databinding.ItemContactListErrorBinding

internal class ContactListErrorViewHolder(
    private val itemBinding: ItemContactListErrorBinding,
    private val onRetry: ((v: View) -> Unit)?
) : BaseContactViewHolder<ContactListViewModel.Error>(itemBinding.root) {

    companion object {
        @LayoutRes
        const val LAYOUT = R.layout.item_contact_list_error
    }

    override fun bind(item: ContactListViewModel.Error) {
        itemBinding.itemContactListError.update(
            CobaltFullscreenLoadingErrorState.Error(
                title = R.string.generic_error_title,
                description = R.string.generic_error_description,
                imageResource = R.drawable.error,
                onRetry = onRetry
            )
        )
    }
}
