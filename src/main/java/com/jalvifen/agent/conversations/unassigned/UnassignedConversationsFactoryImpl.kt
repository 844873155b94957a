/*
 * Uses layout resource ids as view types. type picks the id from the item's class, and
 * createViewHolder inflates the binding for that same id, so both when blocks must list the same
 * cases.
 */
package com.jalvifen.agent.conversations.unassigned

import android.view.LayoutInflater
import android.view.ViewGroup
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemUnassignedConversationListBinding
import com.jalvifen.agent.databinding.ItemUnassignedConversationsLoadingBinding
import com.jalvifen.agent.history.remote.viewholders.BaseViewHolder

class UnassignedConversationsFactoryImpl(
    var unassignedConversationClickListener: UnassignedConversationsAdapter.UnassignedConversationListener,
) : UnassignedConversationsFactory {

    /**
     * Any other UnassignedConversation subtype throws here, before a holder is ever requested.
     */
    override fun type(element: UnassignedConversation): Int {
        return when (element) {
            is UnassignedConversationViewModel -> R.layout.item_unassigned_conversation_list
            is UnassignedConversationLoadingViewModel -> R.layout.item_unassigned_conversations_loading
            else -> throw IllegalStateException("Only Conversation and Loading items are supported.")
        }
    }

    override fun createViewHolder(
        parent: ViewGroup,
        type: Int,
    ): BaseViewHolder<*> {
        return when (type) {

            R.layout.item_unassigned_conversation_list -> {
                // Only conversation rows receive the click listener; loading rows are built
                // without one.
                UnassignedConversationViewHolder(
                    ItemUnassignedConversationListBinding.inflate(LayoutInflater.from(parent.context),
                        parent,
                        false),
                    unassignedConversationClickListener
                )
            }

            R.layout.item_unassigned_conversations_loading -> {
                UnassignedConversationLoadingViewHolder(
                    ItemUnassignedConversationsLoadingBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false)
                )
            }

            else -> throw IllegalStateException("Only Conversation and Loading items are supported.")
        }
    }
}
