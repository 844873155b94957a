/*
 * Uses each holder's layout resource ID as the RecyclerView view type. type picks the ID from the
 * row's subtype, and createViewHolder inflates the matching binding and wraps it in its holder.
 * The two whens must stay in step, since an ID that type returns but the second when does not
 * handle reaches the else branch and throws.
 */
package com.jalvifen.agent.conversations.onconversation

import android.view.LayoutInflater
import android.view.ViewGroup

import com.jalvifen.agent.databinding.CobaltItemListLoadingBinding
import com.jalvifen.agent.databinding.MessageListInboundMessageBinding
import com.jalvifen.agent.databinding.MessageListOutboundMessageBinding
import com.jalvifen.agent.databinding.MessageListSeparatorMessageBinding

class ConversationMessageViewHolderFactoryImpl : ConversationMessageViewHolderFactory {
    /**
     * This when has no else branch, so every SingleMessageViewModel subtype must appear here or
     * the expression no longer compiles.
     */
    override fun type(item: SingleMessageViewModel) =
        when (item) {
            is SingleMessageViewModel.InboundMessage -> InboundMessageViewHolder.LAYOUT
            is SingleMessageViewModel.OutboundMessage -> OutboundMessageViewHolder.LAYOUT
            is SingleMessageViewModel.ConversationMessagesLoadingMore -> ConversationMessagesLoadingMoreViewHolder.LAYOUT
            is SingleMessageViewModel.Separator -> SeparatorMessageViewHolder.LAYOUT
        }

    override fun createViewHolder(parent: ViewGroup, type: Int) =
        when (type) {
            ConversationMessagesLoadingMoreViewHolder.LAYOUT -> {
                // Inflating with attachToParent false lets the RecyclerView attach the row itself,
                // while the parent still supplies its layout params.
                val binding =
                    CobaltItemListLoadingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ConversationMessagesLoadingMoreViewHolder(binding)
            }
            InboundMessageViewHolder.LAYOUT -> {
                val binding =
                    MessageListInboundMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                InboundMessageViewHolder(binding)
            }
            OutboundMessageViewHolder.LAYOUT -> {
                val binding =
                    MessageListOutboundMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                OutboundMessageViewHolder(binding)
            }
            SeparatorMessageViewHolder.LAYOUT -> {
                val binding =
                    MessageListSeparatorMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SeparatorMessageViewHolder(binding)
            }
            else -> throw IllegalStateException("Unsupported SingleMessageViewModel in ConversationMessageList.")
        }
}
