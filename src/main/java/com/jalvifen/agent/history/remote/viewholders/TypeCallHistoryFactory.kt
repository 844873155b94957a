/*
 * Declares how a call-history list item is mapped to an integer view type, and how a view holder
 * is built for that type.
 */
package com.jalvifen.agent.history.remote.viewholders

import android.view.ViewGroup
import com.jalvifen.agent.history.remote.CallHistory

interface TypeCallHistoryFactory {
    fun type(element: CallHistory): Int
    fun createViewHolder(parent: ViewGroup, type: Int): BaseViewHolder<*>
}
