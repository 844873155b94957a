/*
 * Binds one caller-ID row of the selection list: it marks the selected entry with an indicator and
 * highlight, shows the name and number, and reports taps to the selection listener.
 */
package com.jalvifen.agent.conversations.newsms

import android.view.View
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemCallerIdBinding

class SMSOutboundCallerIdSelectionViewHolder(
    private val itemBinding: ItemCallerIdBinding,
    private val callerIdSelectionListener: SMSOutboundCallerIdSelectionAdapter.SelectSMSOutboundCallerIdClickListener?
) :
    BaseSmsOutboundViewHolder<SMSOutboundCallerIdViewModel.Outbound>(itemBinding.root) {

    override fun bind(item: SMSOutboundCallerIdViewModel.Outbound) {
        val callerId = item.callerId
        // Both branches set the visibility and the background, since a recycled row would
        // otherwise keep the previous item's look.
        if (item.isSelectedCallerId) {
            itemBinding.callerIdSelected.visibility = View.VISIBLE
            itemView.setBackgroundColor(itemView.context.getColor(R.color.selectedAgentLightOrDark))
        } else {
            itemBinding.callerIdSelected.visibility = View.GONE
            itemView.setBackgroundColor(itemView.context.getColor(android.R.color.transparent))
        }

        if (callerId.name.isNullOrBlank()) {
            // if name is empty show number in name
            itemBinding.callerIdName.text = callerId.number
            // The number line is hidden so the number isn't shown twice; the else branch has to
            // make it visible again for recycled rows.
            itemBinding.callerIdNumber.visibility = View.GONE
        } else {
            itemBinding.callerIdName.text = callerId.name
            itemBinding.callerIdNumber.text = callerId.number
            itemBinding.callerIdNumber.visibility = View.VISIBLE
        }

        // The click handler is set again on each bind so it captures this row's caller ID; with a
        // null listener, taps do nothing.
        itemView.setOnClickListener {
            callerIdSelectionListener?.onSMSOutboundCallerIdSelected(callerId)
        }
    }

    companion object {
        /**
         * The factory also uses this layout id as the row's view type.
         */
        const val LAYOUT: Int = R.layout.item_caller_id

    }
}
