package com.jalvifen.agent.cobalt.listcard

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.databinding.ItemCardViewListBinding

/**
 * Adapter for the list card view.
 */
class CobaltListCardAdapter<T>(private val inflater: LayoutInflater) : RecyclerView.Adapter<CobaltListCardViewHolder<T>>() {
    /**
     * Replaced by setItems; setSelected and clicks keep no index into it, so the selection
     * survives a list swap.
     */
    private var itemsList: List<CobaltListCardItem<T>> = listOf()
    internal var itemSelected: CobaltListCardItem<T>? = null
    private var searchTerm: String = ""

    /**
     * Sets the click listener to this adapter.
     */
    var clickListener: OnItemClickListener<T>? = null

    /**
     * Inner click listener, to update the list adapter.
     */
    private val innerClickListener: OnItemClickListener<T> by lazy {
        object : OnItemClickListener<T> {
            override fun onClick(item: CobaltListCardItem<T>) {
                // Stored before the outer listener runs, so that listener already sees the new
                // value through selected and isSelected.
                this@CobaltListCardAdapter.itemSelected = item
                this@CobaltListCardAdapter.clickListener?.onClick(item)
                // Full rebind so the old row drops its selected marker and the new row gains it.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Whether or not any item is currently selected.
     */
    val isSelected get () = itemSelected != null

    /**
     * Return's the currently selected item.
     */
    val selected: CobaltListCardItem<T>? get () = itemSelected

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CobaltListCardViewHolder<T> {
        val binding = ItemCardViewListBinding.inflate(this.inflater, parent, false)
        // Every holder shares this one inner listener, so a click updates the selection before
        // clickListener hears of it.
        return CobaltListCardViewHolder(binding, innerClickListener)
    }

    override fun getItemCount(): Int = itemsList.count()

    override fun onBindViewHolder(holder: CobaltListCardViewHolder<T>, position: Int) {
        val item = itemsList[position]
        // Selection is matched by data-class equality, so an equal item in a new list still shows
        // as selected.
        holder.setItem(item, item == itemSelected, searchTerm)
    }

    /**
     * Updates the list of items.
     */
    fun setItems(items: List<CobaltListCardItem<T>>) {
        itemsList = items
        notifyDataSetChanged()
    }

    /**
     * Sets a item selected.
     */
    fun setSelected(item: CobaltListCardItem<T>) {
        itemSelected = item
        notifyDataSetChanged()
    }

    /**
     * Sets the term to highlight in the items' text.
     */
    fun setSearchTerm(term: String) {
        // No notify here: the new term shows only when rows are next bound.
        searchTerm = term
    }

    /**
     * Interface for a method to receive selected item on click events.
     */
    interface OnItemClickListener<T> {
        fun onClick(item: CobaltListCardItem<T>)
    }
}
