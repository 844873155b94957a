/*
 * Uses layout resource ids as view type ids, so type() and createViewHolder() share one set of
 * numbers without a separate constant table.
 */
package com.jalvifen.agent.conversations.assigned

import android.view.LayoutInflater
import android.view.ViewGroup

import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemAssignedConversationListBinding
import com.jalvifen.agent.databinding.ItemAssignedConversationsLoadingBinding
import com.jalvifen.agent.history.remote.viewholders.BaseViewHolder

class AssignedConversationsFactoryImpl(
  var clickListener: AssignedConversationsAdapter.OpenConversationListener?
) : AssignedConversationsFactory {

  /**
   * Maps a conversation to the list row layout and a placeholder to the loading layout. Any other
   * AssignedConversation subtype throws, so a new kind needs a branch both here and in
   * createViewHolder.
   */
  override fun type(element: AssignedConversation): Int {
    return when (element) {
      is AssignedConversationViewModel -> R.layout.item_assigned_conversation_list
      is AssignedConversationLoadingViewModel -> R.layout.item_assigned_conversations_loading
      else -> {
        throw IllegalStateException("Only Conversation and Loading items are supported.")
      }
    }
  }

  override fun createViewHolder(parent: ViewGroup, type: Int): BaseViewHolder<*> {
    return when (type) {
      // Only conversation rows get the click listener. Inflating with attachToRoot false leaves
      // attaching the row to RecyclerView.
      R.layout.item_assigned_conversation_list ->
        AssignedConversationViewHolder(
          clickListener,
          ItemAssignedConversationListBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
          )
        )
      R.layout.item_assigned_conversations_loading ->
        AssignedConversationsLoadingViewHolder(
          ItemAssignedConversationsLoadingBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
          )
        )
      else -> throw IllegalStateException("Only Conversation and Loading items are supported.")
    }
  }
}
