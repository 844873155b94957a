/*
 * Adapts the generated binding of the pre-transfer agent row to RemoteAgentViewBinding, so holders
 * work against the interface rather than the layout. Each getter reads the binding on every
 * access.
 */
package com.jalvifen.agent.remote.listadapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.jalvifen.agent.databinding.ItemPreTransferAgentListBinding

internal class PreTransferRemoteAgentViewBinding(
    private val originalBinding: ItemPreTransferAgentListBinding
) : RemoteAgentViewBinding {

    override val rootView: View
        get() = originalBinding.root

    override val agentName: TextView
        get() = originalBinding.agentName

    override val agentAvailability: TextView
        get() = originalBinding.agentAvailability

    /**
     * The initials view is named contactInitials in the layout.
     */
    override val agentInitials: TextView
        get() = originalBinding.contactInitials

    override val agentAvatar: AppCompatImageView
        get() = originalBinding.agentAvatar

    override val statusView: AppCompatImageView
        get() = originalBinding.statusView
}
