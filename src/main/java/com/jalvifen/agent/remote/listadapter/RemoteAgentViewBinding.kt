/*
 * Lists the views an agent row exposes, letting holders bind any layout that supplies them.
 */
package com.jalvifen.agent.remote.listadapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView

interface RemoteAgentViewBinding {
    val rootView: View
    val agentName: TextView
    val agentAvailability: TextView
    val agentInitials: TextView
    val agentAvatar: AppCompatImageView
    val statusView: AppCompatImageView
}
