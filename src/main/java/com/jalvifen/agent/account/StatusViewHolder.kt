/*
 * Binds one row of the agent status list: the description, a background drawable chosen by status
 * type, a check mark when the status is selected, and a spinner while it is loading. A tap passes
 * the bound status to the adapter's listener.
 */
package com.jalvifen.agent.account

import android.view.View
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemAgentStatusBinding
import com.jalvifen.agent.ui.theme.ThemeColorsController

class StatusViewHolder(
    private val listener: StatusesAdapter.Listener,
    private val themeColorsController: ThemeColorsController,
    private val binding: ItemAgentStatusBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun updateStatus(status: StatusViewModel.StatusModel) {
        binding.itemAgentStatusName.text = status.description
        binding.itemAgentStatusView.setImageResource(statusBackground(status.type))
        // The check mark uses INVISIBLE rather than GONE, so it keeps its space whether or not the
        // row is selected. The spinner uses GONE, so it takes no space when nothing is loading.
        binding.itemAgentStatusDone.visibility =
            if (status.state == StatusViewModel.StatusModel.State.SELECTED) View.VISIBLE else View.INVISIBLE
        binding.itemAgentLoading.visibility =
            if (status.state == StatusViewModel.StatusModel.State.LOADING) View.VISIBLE else View.GONE
        themeColorsController.applyWhitelabelTheme(binding.root)
        // The click listener is set again on every bind, so a recycled holder reports the status
        // it shows now and not one it was bound to earlier.
        binding.root.setOnClickListener { listener.onStatusClicked(status) }
    }

    @DrawableRes
    private fun statusBackground(type: Status.Type): Int = when (type) {
        Status.Type.AVAILABLE -> R.drawable.agent_status_green_background
        Status.Type.AWAY -> R.drawable.agent_status_yellow_background
        // BUSY and AFTER_CALL_WORK share the red background. UNKNOWN gets the transparent one; the
        // converter gives UNKNOWN for any type name it does not recognize.
        Status.Type.BUSY, Status.Type.AFTER_CALL_WORK -> R.drawable.agent_status_red_background
        Status.Type.OFFLINE -> R.drawable.agent_status_gray_background
        Status.Type.UNKNOWN -> R.drawable.agent_status_transparent_background
    }
}
