package com.jalvifen.agent.transfer.ringgroup

import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.databinding.ItemRingGroupListBinding

/**
 * This holder class will handle the logic for showing different ring groups.
 *
 * As such, you should not use it directly.
 *
 * @see [RingGroupAdapter]
 * @see [RingGroupList]
 * @see [RingGroup]
 */
internal class RingGroupViewHolder(
    private val itemBinding: ItemRingGroupListBinding,
    private val clickListener: RingGroupAdapter.OnRingGroupClickListener?,
) : RecyclerView.ViewHolder(itemBinding.root) {

    /**
     * Holders are reused, so the selection state and click target are reset on every bind.
     */
    fun setRingGroup(
        ringGroup: RingGroupListItem.RingGroup,
        isSelected: Boolean,
    ) {
        itemBinding.ringGroupName.text = ringGroup.name
        itemView.isSelected = isSelected
        // The avatar gets the same selected flag as the row.
        itemBinding.ringGroupAvatar.isSelected = isSelected
        itemView.setOnClickListener { clickListener?.onClick(ringGroup) }
    }
}
