/*
 * Pairs a view type id for each list element with the view holder built for that id.
 */
package com.jalvifen.agent.conversations.assigned

import android.view.ViewGroup

import com.jalvifen.agent.history.remote.viewholders.BaseViewHolder

interface AssignedConversationsFactory {

  fun type(element: AssignedConversation): Int

  fun createViewHolder(parent: ViewGroup, type: Int): BaseViewHolder<*>
}
