/*
 * Adapts a mutable list of SelectContactViewModel rows to a RecyclerView and builds one
 * SelectContactHolder per row. The fragment replaces the whole list through setMultipleContact and
 * sets clickListener while it is resumed.
 */
package com.jalvifen.agent.contact.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.databinding.ItemSelectContactBinding
import com.jalvifen.agent.ui.theme.ThemeColorsController

class SelectContactAdapter(private val inflater: LayoutInflater,
                           private val items: MutableList<SelectContactViewModel> = mutableListOf(),
                           private val themeColorsController: ThemeColorsController
) : RecyclerView.Adapter<SelectContactHolder>() {

    override fun getItemCount() = items.size

    var clickListener: OnContactClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectContactHolder {
        val binding = ItemSelectContactBinding.inflate(inflater, parent, false)
        // The current clickListener is passed in when the holder is created, so each holder keeps
        // whatever listener was set at that moment, even if the field changes later.
        return SelectContactHolder(binding, clickListener, themeColorsController)
    }

    override fun onBindViewHolder(holder: SelectContactHolder, position: Int) {
        val contact = items[position]
        holder.setContact(contact)
    }

    /**
     * Replaces every row with the contacts of the given model and redraws the whole list, so an
     * empty contacts list leaves an empty RecyclerView.
     */
    fun setMultipleContact(contact: SelectMultipleContactViewModel) {
        items.clear()
        items.addAll(contact.contacts)
        notifyDataSetChanged()
    }

    interface OnContactClickListener {
        fun onClick(contact: SelectContactViewModel)
    }
}
