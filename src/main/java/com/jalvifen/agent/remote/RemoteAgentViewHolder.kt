/*
 * Binds one agent row to its views: name, initials, a status text with a coloured icon, the
 * selected flag and a click handler. The adapter passes in a callback that reports whether the
 * item is selected. Each bind asks that callback again, so selection follows whatever the adapter
 * tracks at bind time.
 */
package com.jalvifen.agent.remote

import androidx.annotation.LayoutRes
import com.jalvifen.agent.R
import com.jalvifen.agent.remote.listadapter.BaseRemoteAgentAdapter
import com.jalvifen.agent.remote.listadapter.RemoteAgentViewBinding

open class RemoteAgentViewHolder(
        agentViewBinding: RemoteAgentViewBinding,
        private val listItemInnerCallback: (RemoteAgentViewModel.Agent) -> Boolean,
        private val clickListener: BaseRemoteAgentAdapter.OnAgentClickListener?
) : BaseRemoteAgentViewHolder<RemoteAgentViewModel.Agent>(agentViewBinding.rootView) {

    companion object {
        @LayoutRes
        @JvmField
        val LAYOUT = R.layout.item_pre_transfer_agent_list
    }

    /**
     * Kept as a protected property so subclasses of this open holder can reach the same views.
     */
    protected val agentViewBinding: RemoteAgentViewBinding = agentViewBinding

    override fun bind(item: RemoteAgentViewModel.Agent) {
        // Asked on every bind, including when a recycled holder is rebound to another agent.
        val isSelected = listItemInnerCallback(item)

        agentViewBinding.agentName.text = item.fullName
        agentViewBinding.agentInitials.text = item.initials
        setStatusTextAndIcon(item.status!!)

        // The row and the avatar get the same flag, so both show the selected look together.
        itemView.isSelected = isSelected
        agentViewBinding.agentAvatar.isSelected = isSelected

        // Set again on each bind so the click reports the item shown now, not the one bound before
        // recycling. A null listener makes the click do nothing.
        itemView.setOnClickListener { clickListener?.onAgentClick(item) }
    }

    private fun setStatusTextAndIcon(status: RemoteAgentStatus) {
        // The when covers every enum value with no else branch. AFTER_CALL_WORK and BUSY share the
        // red icon and differ only in their text.
        when (status) {
            RemoteAgentStatus.AVAILABLE -> {
                agentViewBinding.agentAvailability.text =
                        itemView.context.getString(R.string.pre_transfer_agent_available_status)
                agentViewBinding.statusView.setImageResource(R.drawable.pre_transfer_agent_status_green)
            }
            RemoteAgentStatus.AFTER_CALL_WORK -> {
                agentViewBinding.agentAvailability.text =
                        itemView.context.getString(R.string.pre_transfer_agent_after_call_work_status)
                agentViewBinding.statusView.setImageResource(R.drawable.pre_transfer_agent_status_red)
            }
            RemoteAgentStatus.AWAY -> {
                agentViewBinding.agentAvailability.text =
                        itemView.context.getString(R.string.pre_transfer_agent_away_status)
                agentViewBinding.statusView.setImageResource(R.drawable.pre_transfer_agent_status_yellow)
            }
            RemoteAgentStatus.BUSY -> {
                agentViewBinding.agentAvailability.text =
                        itemView.context.getString(R.string.pre_transfer_agent_busy_status)
                agentViewBinding.statusView.setImageResource(R.drawable.pre_transfer_agent_status_red)
            }
            RemoteAgentStatus.OFFLINE -> {
                agentViewBinding.agentAvailability.text =
                        itemView.context.getString(R.string.pre_transfer_agent_offline_status)
                agentViewBinding.statusView.setImageResource(R.drawable.pre_transfer_agent_status_gray)
            }
            RemoteAgentStatus.UNKNOWN -> {
                agentViewBinding.agentAvailability.text =
                        itemView.context.getString(R.string.pre_transfer_agent_unknown_status)
                agentViewBinding.statusView.setImageResource(R.drawable.pre_transfer_agent_status_white)
            }
        }
    }

}
