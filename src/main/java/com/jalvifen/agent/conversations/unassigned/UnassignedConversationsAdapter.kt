/*
 * Shows a RecyclerView list of unassigned conversations or loading placeholders. A factory built
 * from the constructor's listener picks each row type and builds each holder. setConversations and
 * showLoading each swap in a whole new list and redraw everything.
 */
package com.jalvifen.agent.conversations.unassigned

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.history.remote.viewholders.BaseViewHolder

class UnassignedConversationsAdapter(
    unassignedConversationClickListener: UnassignedConversationListener,
) : RecyclerView.Adapter<BaseViewHolder<UnassignedConversation>>() {

    var unassignedConversationClickListener: UnassignedConversationListener? = null

    private var conversations: List<UnassignedConversation> = emptyList()
    /**
     * The constructor's listener reaches conversation rows only through this factory.
     */
    private val unassignedConversationsFactory: UnassignedConversationsFactory =
        UnassignedConversationsFactoryImpl(unassignedConversationClickListener)

    fun setConversations(conversationList: List<UnassignedConversationViewModel>) {
        this.conversations = conversationList
        notifyDataSetChanged()
    }

    fun showLoading() {
        // Six identical placeholders stand in for rows until setConversations replaces the list.
        this.conversations = listOf(
            UnassignedConversationLoadingViewModel(),
            UnassignedConversationLoadingViewModel(),
            UnassignedConversationLoadingViewModel(),
            UnassignedConversationLoadingViewModel(),
            UnassignedConversationLoadingViewModel(),
            UnassignedConversationLoadingViewModel()
        )
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BaseViewHolder<UnassignedConversation> {
        // The factory returns a star-projected holder, so this cast is unchecked and its type
        // argument is not verified at runtime.
        return unassignedConversationsFactory.createViewHolder(parent,
            viewType) as BaseViewHolder<UnassignedConversation>
    }

    override fun onBindViewHolder(holder: BaseViewHolder<UnassignedConversation>, position: Int) {
        holder.bind(conversations[position])
    }

    override fun getItemCount(): Int {
        return conversations.size
    }

    override fun getItemViewType(position: Int): Int {
        // The factory returns a layout resource id, and RecyclerView later passes that id to
        // onCreateViewHolder as viewType.
        return unassignedConversationsFactory.type(conversations[position])
    }

    interface UnassignedConversationListener {
        fun onAssignConversationClicked(unassignedConversationViewModel: UnassignedConversationViewModel)
    }

}
