/*
 * Base for message-list view holders, each binding one SingleMessageViewModel subtype T.
 */
package com.jalvifen.agent.conversations.onconversation

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseMessageViewHolder<T : SingleMessageViewModel>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: T)

}
