/*
 * Base for list view holders that fill their view from one typed element.
 */
package com.jalvifen.agent.history.remote.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(element: T)
}
