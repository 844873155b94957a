/*
 * Feeds a RecyclerView from a list of ContactListViewModel items, leaving each item's view type
 * and the holder built for it to a factory the subclass supplies. Each bound holder gets the item
 * at its position. The adapter remembers the RecyclerView it is attached to, so that
 * updateItemList can tell whether a layout pass is running before it swaps the list. Item ids come
 * straight from each model's id.
 */
package com.jalvifen.agent.conversations.listadapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.viewholders.BaseContactViewHolder
import com.jalvifen.agent.contactlist.viewholders.ContactViewHolderFactory
import com.jalvifen.agent.ui.theme.ThemeColorsController

abstract class BaseSMSContactListAdapter(
                                       items: List<ContactListViewModel> = emptyList(),
                                       protected val themeColorsController: ThemeColorsController)
    : RecyclerView.Adapter<BaseContactViewHolder<ContactListViewModel>>() {

    interface ContactClickedListener {
        fun onContactClicked(contact: ContactListViewModel.Contact)
    }

    var contactClickedListener: ContactClickedListener? = null
    var onRetry: ((view: View) -> Unit)? = null

    init {
        // With stable ids on, RecyclerView uses getItemId to match rows across
        // notifyDataSetChanged, so a model's id should stay the same while it is in the list.
        setHasStableIds(true)
    }

    protected var items: List<ContactListViewModel> = items
    /**
     * Set only between attach and detach; while it is null, updateItemList applies the new list at
     * once.
     */
    private var view: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.view = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.view = null
    }

    /**
     * When attached and mid-layout, the swap is posted to run after the current pass. Otherwise it
     * is applied at once. Either way the whole list is replaced and every row refreshed.
     */
    fun updateItemList(items: List<ContactListViewModel>) {
        // Changing the data while the RecyclerView is laying out is not allowed, so defer it
        view?.takeIf { it.isComputingLayout }?.post {
            this.items = items
            notifyDataSetChanged()
        } ?: run {
            // post returns a non-null Boolean, so this branch runs only when there is no attached
            // view or no layout in progress.
            this.items = items
            notifyDataSetChanged()
        }
    }

    override fun getItemId(position: Int): Long {
        return items[position].id
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return viewHolderFactory.type(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseContactViewHolder<ContactListViewModel> {
        return viewHolderFactory.createViewHolder(parent, viewType) as BaseContactViewHolder<ContactListViewModel>
    }

    override fun onBindViewHolder(holder: BaseContactViewHolder<ContactListViewModel>, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Gives both the type number for an item and the holder created for that number.
     */
    abstract val viewHolderFactory: ContactViewHolderFactory

}
