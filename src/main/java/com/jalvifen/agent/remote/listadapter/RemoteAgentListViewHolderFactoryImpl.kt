/*
 * Maps agent-list view models to row layouts and builds the matching view holder for each. The
 * layout resource id serves as the view type, so type and createViewHolder must handle the same
 * pair of layouts: an Agent gives the pre-transfer agent row, a RemainingCount gives the
 * remaining-count row. Any other model or type throws IllegalStateException.
 */
package com.jalvifen.agent.remote.listadapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemPreTransferAgentListBinding
import com.jalvifen.agent.databinding.ItemPreTransferAgentListRemainingCountBinding
import com.jalvifen.agent.remote.BaseRemoteAgentViewHolder
import com.jalvifen.agent.remote.RemainingCountViewHolder
import com.jalvifen.agent.remote.RemoteAgentViewHolder
import com.jalvifen.agent.remote.RemoteAgentViewModel

internal class RemoteAgentListViewHolderFactoryImpl(
    private val listItemInnerCallback: (RemoteAgentViewModel.Agent) -> Boolean,
    private val clickListener: BaseRemoteAgentAdapter.OnAgentClickListener?
) : RemoteAgentViewHolderFactory {

    override fun type(item: RemoteAgentViewModel): Int =
        item.let {
            return when (it) {
                is RemoteAgentViewModel.Agent -> R.layout.item_pre_transfer_agent_list
                is RemoteAgentViewModel.RemainingCount -> R.layout.item_pre_transfer_agent_list_remaining_count
                else -> throw IllegalStateException("Unsupported RemoteAgentViewModel in RemoteAgentList.")
            }
        }

    override fun createViewHolder(parent: ViewGroup, type: Int): BaseRemoteAgentViewHolder<*> {
        return when (type) {
            R.layout.item_pre_transfer_agent_list -> {
                RemoteAgentViewHolder(createRemoteAgentViewBinding(parent), listItemInnerCallback, clickListener)
            }

            R.layout.item_pre_transfer_agent_list_remaining_count -> {
                // Remaining-count rows get neither the selection callback nor the click listener.
                RemainingCountViewHolder(
                    ItemPreTransferAgentListRemainingCountBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }

            else -> throw IllegalStateException("Unsupported RemoteAgentViewModel in RemoteAgentList.")
        }
    }

    private fun createRemoteAgentViewBinding(parent: ViewGroup): RemoteAgentViewBinding {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself, then
        // wrapped so the holder sees only RemoteAgentViewBinding.
        val binding = ItemPreTransferAgentListBinding
            .inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return PreTransferRemoteAgentViewBinding(binding)
    }
}
