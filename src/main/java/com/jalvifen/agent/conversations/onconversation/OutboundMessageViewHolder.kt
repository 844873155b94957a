/*
 * Fills an outbound message row with the content and the formatted timestamp. The sender name
 * carried by the view model is not written by bind.
 */
package com.jalvifen.agent.conversations.onconversation

import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.MessageListOutboundMessageBinding

class OutboundMessageViewHolder(val binding: MessageListOutboundMessageBinding) : BaseMessageViewHolder<SingleMessageViewModel.OutboundMessage>(binding.root) {

    override fun bind(item: SingleMessageViewModel.OutboundMessage) {
        binding.message.text = item.content
        binding.timestamp.text = item.timestamp
    }

    companion object {
        @JvmField
        val LAYOUT = R.layout.message_list_outbound_message
    }
}
