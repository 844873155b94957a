/*
 * Pairs a view type per list item with creating the holder for that type.
 */
package com.jalvifen.agent.remote.listadapter

import android.view.ViewGroup
import com.jalvifen.agent.remote.BaseRemoteAgentViewHolder
import com.jalvifen.agent.remote.RemoteAgentViewModel

interface RemoteAgentViewHolderFactory {
    fun type(item: RemoteAgentViewModel) : Int
    fun createViewHolder(parent: ViewGroup, type: Int): BaseRemoteAgentViewHolder<*>
}
