/*
 * Shows status rows in a RecyclerView, applying the theme to each row view when it is created.
 * Clicks from every holder go through one shared listener, which forwards to the externally set
 * listener only while enabled is true. Toggling enabled therefore blocks clicks without rebinding.
 * updateStatuses replaces the backing list in place and redraws every row.
 */
package com.jalvifen.agent.account

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalvifen.agent.databinding.ItemAgentStatusBinding
import com.jalvifen.agent.ui.theme.ThemeColorsController

class StatusesAdapter constructor(
    private val statuses: MutableList<StatusViewModel.StatusModel>,
    private val inflater: LayoutInflater,
    private val themeColorsController: ThemeColorsController,
    var enabled: Boolean = true
) : RecyclerView.Adapter<StatusViewHolder>() {
    private var listener: Listener? = null
    /**
     * Holders get this wrapper, not listener itself, so a later setListener or enabled change also
     * reaches holders that already exist.
     */
    private val globalListener = object : Listener {
        override fun onStatusClicked(status: StatusViewModel.StatusModel) {
            if (enabled)
                listener?.onStatusClicked(status)
        }
    }

    override fun getItemCount() = statuses.size

    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        val status = statuses[position]
        holder.updateStatus(status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): StatusViewHolder {
        val viewBinding = ItemAgentStatusBinding.inflate(inflater, parent, false).apply {
            themeColorsController.applyWhitelabelTheme(root)
        }
        return StatusViewHolder(globalListener, themeColorsController, viewBinding)
    }

    fun updateStatuses(statuses: List<StatusViewModel.StatusModel>) {
        this.statuses.clear()
        this.statuses.addAll(statuses)
        notifyDataSetChanged()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onStatusClicked(status: StatusViewModel.StatusModel)
    }
}
