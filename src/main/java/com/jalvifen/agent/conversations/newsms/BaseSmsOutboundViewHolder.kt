/*
 * Base row holder whose subclasses fill their item view from one typed caller ID item in bind.
 */
package com.jalvifen.agent.conversations.newsms

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseSmsOutboundViewHolder<T : SMSOutboundCallerIdViewModel>(itemView: View)
    : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: T)

}
