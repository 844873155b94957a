/*
 * Backs a RecyclerView of caller ID rows using a list the adapter owns and replaces as a whole.
 * Every view holder gets the same forwarding listener, so a row click reaches whichever Listener
 * was last passed to setListener. When that listener is null, the click is dropped.
 */
package com.jalvifen.agent.telephone.dialer.outboundcalleridlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.databinding.ItemCallerIdBinding
import com.jalvifen.agent.ui.theme.ThemeColorsController

class OutboundCallerIdListAdapter constructor(
    private val inflater: LayoutInflater,
    private val callerIdList: MutableList<OutboundCallerIdItemViewModel>,
    private val themeColorsController: ThemeColorsController
) : RecyclerView.Adapter<OutboundCallerIdItemViewHolder>() {

    private var listener: Listener? = null

    /**
     * Holders keep this object for their whole life, so setting or clearing listener later affects
     * rows that already exist without recreating them.
     */
    private val globalListener = object : Listener {
        override fun onCallerIdClicked(callerIdItemViewModel: OutboundCallerIdItemViewModel) {
            listener?.onCallerIdClicked(callerIdItemViewModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutboundCallerIdItemViewHolder {
        val binding = ItemCallerIdBinding.inflate(inflater, parent, false)
        // The theme is applied once per created row, not on each bind, so recycled holders are not
        // themed again.
        themeColorsController.applyWhitelabelTheme(binding.root)
        return OutboundCallerIdItemViewHolder(globalListener, binding, themeColorsController)
    }

    override fun getItemCount() = callerIdList.size

    override fun onBindViewHolder(holder: OutboundCallerIdItemViewHolder, position: Int) {
        holder.updateCallerId(callerIdList[position])
    }

    /**
     * Clears and refills the list given to the constructor in place, keeping the same reference.
     * It then redraws every row, because no diff is computed.
     */
    fun updateCallerIds(callerIdList: List<OutboundCallerIdItemViewModel>) {
        this.callerIdList.clear()
        this.callerIdList.addAll(callerIdList)
        notifyDataSetChanged()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onCallerIdClicked(callerIdItemViewModel: OutboundCallerIdItemViewModel)
    }
}
