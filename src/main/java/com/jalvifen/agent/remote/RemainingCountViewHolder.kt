/*
 * Renders the agent-list row that tells how many agents remain, inserting RemainingCount.count
 * into a formatted string resource.
 */
package com.jalvifen.agent.remote

import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemPreTransferAgentListRemainingCountBinding

internal class RemainingCountViewHolder(private val itemBinding: ItemPreTransferAgentListRemainingCountBinding) :
    BaseRemoteAgentViewHolder<RemoteAgentViewModel.RemainingCount>(itemView = itemBinding.root) {

    companion object {
        @JvmField
        val LAYOUT = R.layout.item_pre_transfer_agent_list_remaining_count
    }

    override fun bind(item: RemoteAgentViewModel.RemainingCount) {
        // Resources come from the row's own view, so no context needs to be passed in.
        itemBinding.remainingCountTitle.text = itemBinding.root.resources.getString(
            R.string.remaining_count_agents_title,
            item.count
        )
    }
}
