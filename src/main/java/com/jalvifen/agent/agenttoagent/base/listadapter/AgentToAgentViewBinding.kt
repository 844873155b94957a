/*
 * Adapts the generated agent row binding to RemoteAgentViewBinding by forwarding each property to
 * a view of that binding on every read. It also exposes the call progress and call icon views,
 * which are outside that interface, so agent-to-agent holders can reach them.
 */
package com.jalvifen.agent.agenttoagent.base.listadapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.jalvifen.agent.databinding.ItemAgentListBinding
import com.jalvifen.agent.remote.listadapter.RemoteAgentViewBinding

class AgentToAgentViewBinding(
    private val originalBinding: ItemAgentListBinding
) : RemoteAgentViewBinding {

    override val rootView: View
        get() = originalBinding.root

    override val agentName: TextView
        get() = originalBinding.agentName

    override val agentAvailability: TextView
        get() = originalBinding.agentAvailability

    /**
     * The initials come from the view whose binding name is contactInitials, not from an
     * agentInitials view.
     */
    override val agentInitials: TextView
        get() = originalBinding.contactInitials

    override val agentAvatar: AppCompatImageView
        get() = originalBinding.agentAvatar

    override val statusView: AppCompatImageView
        get() = originalBinding.statusView

    val agentCallProgress: ProgressBar?
        get() = originalBinding.agentCallProgress

    val agentCallIcon: ImageView?
        get() = originalBinding.agentCallIcon

}
