/*
 * Shows recent search strings in a RecyclerView, one row per string, and passes a tapped term to a
 * TermClickedListener. onCreateViewHolder gives each new holder the listener set at that moment,
 * so call setListener before rows are created; holders made earlier keep the old listener.
 */
package com.jalvifen.agent.contactlist.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.databinding.ItemRecentSearchListBinding

class SearchRecentListAdapter internal constructor(
    private val inflater: LayoutInflater,
    private var recentList: MutableList<String> = mutableListOf()
) : RecyclerView.Adapter<SearchRecentListViewHolder>() {

    private var clickListener: TermClickedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchRecentListViewHolder {
        val binding = ItemRecentSearchListBinding.inflate(inflater, parent, false)
        return SearchRecentListViewHolder(clickListener, binding)
    }

    override fun getItemCount(): Int {
        return recentList.size
    }

    override fun onBindViewHolder(holder: SearchRecentListViewHolder, position: Int) {
        recentList[position].let { term ->
            holder.setTerm(term)
        }
    }

    /**
     * Empties the adapter's own list and refills it from the argument, then redraws all rows;
     * passing an empty list clears the display.
     */
    fun updateRecentList(recentList: List<String>) {
        this.recentList.clear()
        this.recentList.addAll(recentList)
        notifyDataSetChanged()
    }

    fun setListener(listener: TermClickedListener?) {
        this.clickListener = listener
    }

    interface TermClickedListener {
        fun onTermClicked(term: String)
    }

}
