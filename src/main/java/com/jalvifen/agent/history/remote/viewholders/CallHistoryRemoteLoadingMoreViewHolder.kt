/*
 * Holds the row shown while further pages load. It has nothing to fill, so bind does nothing.
 */
package com.jalvifen.agent.history.remote.viewholders

import androidx.annotation.LayoutRes

import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.CobaltItemListLoadingBinding
import com.jalvifen.agent.history.remote.CallHistoryLoadingMore

class CallHistoryRemoteLoadingMoreViewHolder(itemBinding: CobaltItemListLoadingBinding) :
        BaseViewHolder<CallHistoryLoadingMore>(itemBinding.root) {

    companion object {

        @JvmField
        @LayoutRes
        val LAYOUT = R.layout.cobalt_item_list_loading
    }

    override fun bind(element: CallHistoryLoadingMore) {
        //no-op
    }
}
