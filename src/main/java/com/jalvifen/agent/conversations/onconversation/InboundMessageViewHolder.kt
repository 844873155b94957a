/*
 * Holder for inbound messages; bind writes the row's content and timestamp into the message and
 * timestamp views.
 */
package com.jalvifen.agent.conversations.onconversation

import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.MessageListInboundMessageBinding

class InboundMessageViewHolder(val binding: MessageListInboundMessageBinding) :
    BaseMessageViewHolder<SingleMessageViewModel.InboundMessage>(binding.root) {

    override fun bind(item: SingleMessageViewModel.InboundMessage) {
        binding.message.setText(item.content)
        binding.timestamp.setText(item.timestamp)
    }

    companion object {
        /**
         * Also the view type that the factory matches on.
         */
        const val LAYOUT = R.layout.message_list_inbound_message
    }
}
