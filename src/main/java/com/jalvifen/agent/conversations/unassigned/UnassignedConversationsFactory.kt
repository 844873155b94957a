/*
 * Declares how an item maps to a view type and how that type becomes a row holder.
 */
package com.jalvifen.agent.conversations.unassigned

import android.view.ViewGroup
import com.jalvifen.agent.history.remote.viewholders.BaseViewHolder

interface UnassignedConversationsFactory {
    fun createViewHolder(parent: ViewGroup, type: Int): BaseViewHolder<*>
    fun type(element: UnassignedConversation): Int
}
