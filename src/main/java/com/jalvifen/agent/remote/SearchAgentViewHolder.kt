/*
 * Binds the search row of the agent list. It sets the hint text on the button and sends a click on
 * the row to the search-agent click listener, if there is one.
 */
package com.jalvifen.agent.remote

import androidx.annotation.LayoutRes
import com.jalvifen.agent.R
import com.jalvifen.agent.agenttoagent.base.listadapter.AgentToAgentAdapter
import com.jalvifen.agent.databinding.ItemBaseListSearchBinding

class SearchAgentViewHolder(
        private val binding: ItemBaseListSearchBinding,
        private val clickListener: AgentToAgentAdapter.OnSearchAgentClickListener?
) : BaseRemoteAgentViewHolder<RemoteAgentViewModel.SearchAgent>(binding.root) {

    companion object {
        @LayoutRes
        @JvmField
        val LAYOUT = R.layout.item_base_list_search
    }

    override fun bind(item: RemoteAgentViewModel.SearchAgent) {
        binding.searchIconTextButton.setText(itemView.resources.getString(R.string.search_agents_hint))
        // A null listener leaves the row clickable but doing nothing.
        itemView.setOnClickListener { clickListener?.onSearchAgentClick() }
    }

}
