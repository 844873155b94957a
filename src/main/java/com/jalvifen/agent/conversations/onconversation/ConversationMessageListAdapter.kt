/*
 * Adapts an in-memory list of SingleMessageViewModel rows to a RecyclerView. View types and holder
 * creation are delegated to a ConversationMessageViewHolderFactory. Updates replace the whole
 * list. A loading row can be put at index 0 and later removed.
 */
package com.jalvifen.agent.conversations.onconversation

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class ConversationMessageListAdapter(private val viewHolderFactory: ConversationMessageViewHolderFactory) :
    RecyclerView.Adapter<BaseMessageViewHolder<SingleMessageViewModel>>() {

    private val messages = mutableListOf<SingleMessageViewModel>()

    fun updateList(messages: List<SingleMessageViewModel>) {
        this.messages.clear()
        this.messages.addAll(messages)
        notifyDataSetChanged()
    }

    /**
     * Only announces an insert of numNewMessages rows at the top, so the passed list must be the
     * shown rows with the new ones prepended. For example, 20 shown plus 10 older makes a 30-item
     * list, and rows 0 to 9 are inserted.
     */
    fun updateListWithMoreMessages(messages: List<SingleMessageViewModel>, numNewMessages: Int) {
        this.messages.clear()
        this.messages.addAll(messages)
        notifyItemRangeInserted(0, numNewMessages)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        viewHolderFactory.createViewHolder(parent, viewType) as BaseMessageViewHolder<SingleMessageViewModel>

    override fun getItemCount() = messages.size

    override fun onBindViewHolder(holder: BaseMessageViewHolder<SingleMessageViewModel>, position: Int) {
        holder.bind(messages[position])
    }

    override fun getItemViewType(position: Int): Int =
        viewHolderFactory.type(messages[position])

    fun showLoadingMore() {
        messages.add(0, SingleMessageViewModel.ConversationMessagesLoadingMore)
        notifyItemInserted(0)
    }

    fun hideLoadingMore() {
        messages.firstOrNull { it is SingleMessageViewModel.ConversationMessagesLoadingMore }?.also {
            val position = messages.indexOf(it)
            messages.remove(it)
            notifyItemRemoved(position)
        }
    }
}
