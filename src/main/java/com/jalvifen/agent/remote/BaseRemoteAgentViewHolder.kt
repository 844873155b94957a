/*
 * Base row holder whose subclasses each bind one RemoteAgentViewModel subtype to their view.
 */
package com.jalvifen.agent.remote

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRemoteAgentViewHolder<T : RemoteAgentViewModel>(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: T)
}
