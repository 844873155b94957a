/*
 * Base for disposition row holders; each subclass fills its row through set.
 */
package com.jalvifen.agent.postcall.disposition

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class DispositionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun set(disposition: DispositionViewModel)
}
