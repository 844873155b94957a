/*
 * Holder for the loading row; bind does nothing because the row shows no data from the item.
 */
package com.jalvifen.agent.conversations.onconversation

import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.CobaltItemListLoadingBinding

class ConversationMessagesLoadingMoreViewHolder(val binding: CobaltItemListLoadingBinding) :
    BaseMessageViewHolder<SingleMessageViewModel.ConversationMessagesLoadingMore>(binding.root) {
    override fun bind(item: SingleMessageViewModel.ConversationMessagesLoadingMore) {
        // intentionally left blank
    }

    companion object {
        /**
         * Also serves as the view type that the factory matches on.
         */
        const val LAYOUT = R.layout.cobalt_item_list_loading
    }
}
