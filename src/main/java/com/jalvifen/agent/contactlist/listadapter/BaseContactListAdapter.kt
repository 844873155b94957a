/*
 * Backs a RecyclerView of contact list models, handing view type and holder creation to a factory
 * that each subclass supplies. Items are swapped wholesale through updateItemList and then rebound
 * in full. Selection arrives through contactSelectionListener: a LOADED state stores the contact.
 * Holders read that selection, along with the search term, through listItemInnerCallback. Row ids
 * come from each model's id.
 */
package com.jalvifen.agent.contactlist.listadapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.ContactListViewModel.Contact
import com.jalvifen.agent.contactlist.viewholders.BaseContactViewHolder
import com.jalvifen.agent.contactlist.viewholders.ContactViewHolderFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.ui.theme.ThemeColorsController

abstract class BaseContactListAdapter(
        protected var items: List<ContactListViewModel> = emptyList(),
        protected val themeColorsController: ThemeColorsController
) : RecyclerView.Adapter<BaseContactViewHolder<ContactListViewModel>>() {

    private var view: RecyclerView? = null
    var contactSelected: Contact? = null
    var onRetry: ((View) -> Unit)? = null
    var searchTerm: String? = null

    init {
        // Stable ids rely on getItemId, so each model's id must be unique in the list and stay the
        // same for the same entry.
        setHasStableIds(true)
    }

    abstract val viewHolderFactory: ContactViewHolderFactory

    var contactClickedListener: ContactClickedListener? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        view = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        view = null
    }

    fun updateItemList(items: List<ContactListViewModel>) {
        // RecyclerView rejects data-change notifications during a layout pass, so in that case the
        // swap is posted to run afterward; when detached or idle it happens at once.
        view?.takeIf { it.isComputingLayout }?.post {
            this.items = items
            notifyDataSetChanged()
        } ?: run {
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
        return viewHolderFactory.createViewHolder(parent, viewType)
                as BaseContactViewHolder<ContactListViewModel>
    }

    override fun onBindViewHolder(
            holder: BaseContactViewHolder<ContactListViewModel>,
            position: Int
    ) {
        holder.bind(items[position])
    }

    /**
     * Yields (selected, term): selected is true only when a selection exists and the ids match.
     * For example, selected id 7 and contact id 7 give (true, "") when searchTerm is null.
     */
    protected val listItemInnerCallback: (Contact) -> Pair<Boolean, String> = { contact ->
        Pair(contactSelected?.id?.let { it == contact.id } == true, searchTerm ?: "")
    }

    private val stateListener = object : StateListener<Contact> {
        override fun onStateUpdate(state: State<Contact>) {

            // Only LOADED updates the selection, and every row is rebound because the old and new
            // selected rows are not tracked.
            when (state.name) {
                State.Name.LOADED -> {
                    contactSelected = state.value
                    notifyDataSetChanged()
                }
                else -> {
                    //currently no state to handle
                }
            }
        }
    }

    val contactSelectionListener: StateListener<Contact>
        get() = stateListener

    interface ContactClickedListener {
        fun onContactClicked(contact: Contact)
        fun onCallClicked(contact: Contact)
    }
}
