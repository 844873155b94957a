/*
 * Builds the row that marks more pages at the end of the list. It only shows the loading layout,
 * and bind does nothing because the row carries no data.
 */
package com.jalvifen.agent.conversations.newsms

import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemSmsOutboundCallerIdListLoadingBinding

class SMSOutboundCallerIdSelectionLoadMoreViewHolder constructor(
    val itemBinding: ItemSmsOutboundCallerIdListLoadingBinding
) : BaseSmsOutboundViewHolder<SMSOutboundCallerIdViewModel.LoadMore>(itemBinding.root) {

    companion object {
        @JvmField
        val LAYOUT = R.layout.item_sms_outbound_caller_id_list_loading
    }

    override fun bind(item: SMSOutboundCallerIdViewModel.LoadMore) {
		//Do Nothing
    }
}
