/*
 * Shows the remaining-count row of the ring-group list by formatting the item's count into a
 * string resource and setting it as the row title.
 */
package com.jalvifen.agent.transfer.ringgroup

import androidx.recyclerview.widget.RecyclerView

import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemRingGroupListRemainingCountBinding

internal class RemainingCountViewHolder(val itemBinding: ItemRingGroupListRemainingCountBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(remainingCount: RingGroupListItem.RemainingCount) {
        itemBinding.remainingCountTitle.text = itemBinding.root.resources.getString(
            R.string.remaining_count_ring_groups_title,
            remainingCount.count
        )
    }
}
