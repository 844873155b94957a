/*
 * Binds one selectable contact row in a RecyclerView. It sets the name and initials. A selected
 * contact gets a check mark and a highlight background; otherwise the mark is gone and the
 * background is transparent. Taps go to the optional listener with the row's model.
 */
package com.jalvifen.agent.contact.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemSelectContactBinding
import com.jalvifen.agent.ui.theme.ThemeColorsController

class SelectContactHolder(
        private val itemBinding: ItemSelectContactBinding,
        private val clickListener: SelectContactAdapter.OnContactClickListener?,
        private val themeColorsController: ThemeColorsController
) : RecyclerView.ViewHolder(itemBinding.root) {

    fun setContact(contact: SelectContactViewModel) {
        itemView.run {
            // Holders are reused, so the listener is set again on each bind to capture the current
            // contact.
            setOnClickListener {
                clickListener?.onClick(contact)
            }
        }
        itemBinding.contactName.text = contact.name
        itemBinding.contactInitials.setInitials(contact.initials)
        val backgroundColor = if (contact.selected) {
            itemBinding.contactSelected.visibility = View.VISIBLE
            itemView.context.getColor(R.color.contactHighlightBackgroundLightOrDark)
        } else {
            itemBinding.contactSelected.visibility = View.GONE
            itemView.context.getColor(android.R.color.transparent)
        }

        // A null result from the theme controller keeps the resource color as is.
        val actualColor = themeColorsController.getActualColorValue(backgroundColor) ?: backgroundColor

        itemView.setBackgroundColor(actualColor)
        themeColorsController.applyWhitelabelTheme(itemView)
    }
}
