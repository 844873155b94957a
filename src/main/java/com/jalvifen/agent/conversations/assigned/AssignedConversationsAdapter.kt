/*
 * Fills a RecyclerView with either real assigned conversations or placeholder loading rows, and
 * leaves view type choice and holder creation to a factory. setConversations and showLoading each
 * replace the single backing list, then redraw everything. getItemViewType asks the factory for a
 * layout id, and onCreateViewHolder passes that id back to the same factory, so the two always
 * agree.
 */
package com.jalvifen.agent.conversations.assigned

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalvifen.agent.history.remote.viewholders.BaseViewHolder

class AssignedConversationsAdapter(
  openConversationListener: OpenConversationListener
) : RecyclerView.Adapter<BaseViewHolder<AssignedConversation>>() {

  var openConversationListener: OpenConversationListener? = null

  private var conversations: List<AssignedConversation> = emptyList()

  private val assignedConversationsFactory: AssignedConversationsFactory =
    AssignedConversationsFactoryImpl(openConversationListener)

  /**
   * The unchecked cast holds because the factory builds holders only for the two element kinds it
   * can type.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    assignedConversationsFactory.createViewHolder(parent, viewType) as BaseViewHolder<AssignedConversation>

  override fun onBindViewHolder(holder: BaseViewHolder<AssignedConversation>, position: Int) {
    holder.bind(conversations[position])
  }

  override fun getItemCount() = conversations.size

  fun setConversations(conversationList: List<AssignedConversationViewModel>) {
    conversations = conversationList
    notifyDataSetChanged()
  }

  fun showLoading() {
    // Six placeholder rows stand in until setConversations replaces them.
    conversations = listOf(
      AssignedConversationLoadingViewModel(),
      AssignedConversationLoadingViewModel(),
      AssignedConversationLoadingViewModel(),
      AssignedConversationLoadingViewModel(),
      AssignedConversationLoadingViewModel(),
      AssignedConversationLoadingViewModel()
    )
    notifyDataSetChanged()
  }

  override fun getItemViewType(position: Int): Int =
    assignedConversationsFactory.type(conversations[position])

  interface OpenConversationListener {

    fun onAssignedConversationClicked(assignedConversationViewModel: AssignedConversationViewModel)
  }
}
