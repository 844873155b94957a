/*
 * Builds the row shown when loading another page fails. bind ignores the item and only wires the
 * retry button to the retry listener given at construction.
 */
package com.jalvifen.agent.conversations.newsms

import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemSmsOutboundCallerIdListErrorLoadingBinding

class SMSOutboundCallerIdSelectionLoadMoreErrorViewHolder constructor(
    private val itemBinding: ItemSmsOutboundCallerIdListErrorLoadingBinding,
    private val onRetryLoadMore: SMSOutboundCallerIdSelectionAdapter.SmsOutboundCallerIdRetryClickListener
) : BaseSmsOutboundViewHolder<SMSOutboundCallerIdViewModel.LoadMoreError>(itemBinding.root) {

    companion object {
        @JvmField
        val LAYOUT = R.layout.item_sms_outbound_caller_id_list_error_loading
    }

    override fun bind(item: SMSOutboundCallerIdViewModel.LoadMoreError) {
        // Each bind sets a new click listener, replacing the one from the row this holder showed
        // before.
        itemBinding.retryButton.setOnClickListener {
            onRetryLoadMore.retryLoadMore()
        }
    }
}
