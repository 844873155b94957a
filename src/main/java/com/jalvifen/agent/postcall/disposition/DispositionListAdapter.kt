/*
 * Shows a flat list of disposition section headers and selectable items in a RecyclerView. Each
 * model's class picks a layout id, and that id serves as the view type. The view type then picks
 * which binding and holder to inflate, and binding hands the model at that position to the
 * holder's set. Content is replaced as a whole through add.
 */
package com.jalvifen.agent.postcall.disposition

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemDispositionItemBinding
import com.jalvifen.agent.databinding.ItemDispositionSectionBinding
import com.jalvifen.agent.ui.theme.ThemeColorsController

class DispositionListAdapter(private val inflater: LayoutInflater,
                             private val items: MutableList<DispositionViewModel>,
                             private val themeColorsController: ThemeColorsController
) : RecyclerView.Adapter<DispositionViewHolder>() {

    var clickListener: OnDispositionClickListener? = null

    /**
     * Layout ids double as view types, so onCreateViewHolder can switch on the same constants; any
     * other model class throws.
     */
    override fun getItemViewType(position: Int): Int =
            when (items[position]) {
                is DispositionSectionViewModel -> R.layout.item_disposition_section
                is DispositionItemViewModel -> R.layout.item_disposition_item
                else -> throw IllegalStateException("Only dispositions sections and items supported.")
            }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DispositionViewHolder =
            when (viewType) {
                R.layout.item_disposition_section -> {
                    val itemBinding = ItemDispositionSectionBinding.inflate(inflater, parent, false)
                    themeColorsController.applyWhitelabelTheme(itemBinding.root)
                    DispositionSectionViewHolder(itemBinding)
                }
                R.layout.item_disposition_item -> {
                    val itemBinding = ItemDispositionItemBinding.inflate(inflater, parent, false)
                    themeColorsController.applyWhitelabelTheme(itemBinding.root)
                    // The holder keeps the listener that is current when it is created, so setting
                    // clickListener later reaches only holders created afterwards.
                    DispositionItemViewHolder(itemBinding, clickListener)
                }
                else -> throw IllegalStateException("Only dispositions sections and items supported.")
            }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: DispositionViewHolder, position: Int) {
        holder.set(items[position])
    }

    fun add(disposition: DispositionListViewModel) {
        // Clearing first makes add replace the list rather than append to it, so repeated loads do
        // not duplicate rows.
        items.clear()
        items.addAll(disposition.getList())

        // A full refresh is signalled because rows may be removed, added or reordered all at once.
        notifyDataSetChanged()
    }

    interface OnDispositionClickListener {
        fun onClick(disposition: DispositionItemViewModel)
    }
}
