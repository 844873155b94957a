/*
 * Lists ring groups in a RecyclerView, mixing ring-group rows with remaining-count rows, and
 * tracks one selected ring group. Tapping a row stores it as selected, forwards it to
 * clickListener and redraws every row, so only rows equal to the selection are marked. The
 * selection is kept across setRingGroups. getSelectedRingGroupPosition and setSelectedRingGroup
 * let a caller read the selection as a position and reapply it later.
 */
package com.jalvifen.agent.transfer.ringgroup

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalvifen.agent.databinding.ItemRingGroupListBinding
import com.jalvifen.agent.databinding.ItemRingGroupListRemainingCountBinding

internal class RingGroupAdapter(
    private val inflater: LayoutInflater
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var clickListener: OnRingGroupClickListener? = null

    private var ringGroups: List<RingGroupListItem> = emptyList()

    /**
     * Compared by equals against list items, so it can match a row in a newly set list; null means
     * nothing is selected.
     */
    private var ringGroupSelected: RingGroupListItem.RingGroup? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            REMAINING_COUNT_ITEM -> {
                val binding =
                    ItemRingGroupListRemainingCountBinding.inflate(inflater, parent, false)
                RemainingCountViewHolder(binding)
            }
            RING_GROUP_ITEM -> {
                val binding = ItemRingGroupListBinding.inflate(inflater, parent, false)
                // Each ring-group holder gets a listener that updates the selection before
                // informing clickListener; the full refresh clears the old highlight wherever it
                // was.
                RingGroupViewHolder(binding, object : OnRingGroupClickListener {
                    override fun onClick(ringGroup: RingGroupListItem.RingGroup) {
                        ringGroupSelected = ringGroup
                        clickListener?.onClick(ringGroup)
                        notifyDataSetChanged()
                    }
                })
            }
            else -> throw IllegalStateException("Unsupported view type in RingGroupList.")
        }
    }

    override fun getItemCount(): Int = ringGroups.size

    override fun getItemViewType(position: Int): Int {
        val ringGroup = ringGroups[position]
        return when (ringGroup) {
            is RingGroupListItem.RemainingCount -> REMAINING_COUNT_ITEM
            is RingGroupListItem.RingGroup -> RING_GROUP_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = ringGroups[position]
        when (holder) {
            is RingGroupViewHolder -> {
                // The cast holds because getItemViewType gave this position a ring-group holder.
                val ringGroup = item as RingGroupListItem.RingGroup
                holder.setRingGroup(ringGroup, item == ringGroupSelected)
            }
            is RemainingCountViewHolder -> {
                holder.bind(item as RingGroupListItem.RemainingCount)
            }
        }
    }

    fun setRingGroups(ringGroups: List<RingGroupListItem>) {
        this.ringGroups = ringGroups
        notifyDataSetChanged()
    }

    /**
     * Returns the first index whose item equals the selection, or NO_POSITION when none does,
     * including when nothing is selected.
     */
    fun getSelectedRingGroupPosition(): Int {
        for (i in ringGroups.indices) {
            if (ringGroups[i] == ringGroupSelected) {
                return i
            }
        }
        return RecyclerView.NO_POSITION
    }

    fun setSelectedRingGroup(selectedRingGroupPosition: Int) {
        if (selectedRingGroupPosition == RecyclerView.NO_POSITION) return
        // A position out of range or holding a RemainingCount yields null, so for a list [A, B,
        // RemainingCount], position 2 changes nothing.
        val ringGroup = findSelectedRingGroup(selectedRingGroupPosition) ?: return
        ringGroupSelected = ringGroup
        clickListener?.onClick(ringGroup)
        notifyItemChanged(selectedRingGroupPosition)
    }

    private fun findSelectedRingGroup(
        position: Int
    ): RingGroupListItem.RingGroup? {
        return ringGroups.mapIndexedNotNull { index, value ->
            if (position == index && value is RingGroupListItem.RingGroup)
                value
            else
                null

        }.firstOrNull()
    }

    interface OnRingGroupClickListener {
        fun onClick(ringGroup: RingGroupListItem.RingGroup)
    }

    companion object {
        const val RING_GROUP_ITEM = 0
        const val REMAINING_COUNT_ITEM = 1
    }
}
