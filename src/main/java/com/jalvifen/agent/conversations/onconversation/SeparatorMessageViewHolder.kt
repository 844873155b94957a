/*
 * Fills a date-separator row with the separator title, which the presenter builds from the
 * formatted conversation date of each message group.
 */
package com.jalvifen.agent.conversations.onconversation

import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.MessageListSeparatorMessageBinding

class SeparatorMessageViewHolder(val binding: MessageListSeparatorMessageBinding) : BaseMessageViewHolder<SingleMessageViewModel.Separator>(binding.root) {

    override fun bind(item: SingleMessageViewModel.Separator) {
        binding.dateSeparator.text = item.separatorTitle
    }

    companion object {
        @JvmField
        val LAYOUT = R.layout.message_list_separator_message
    }
}
