/*
 * Shows one recent search term. setTerm sets the text and makes a tap on it send that same term to
 * the listener; if the listener is null, taps do nothing.
 */
package com.jalvifen.agent.contactlist.search

import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.databinding.ItemRecentSearchListBinding

class SearchRecentListViewHolder internal constructor(private val listener: SearchRecentListAdapter.TermClickedListener?, private val itemBinding: ItemRecentSearchListBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {


    fun setTerm(term: String) {
        itemBinding.term.text = term
        itemBinding.term.setOnClickListener {
            listener?.onTermClicked(term)
        }
    }
}
