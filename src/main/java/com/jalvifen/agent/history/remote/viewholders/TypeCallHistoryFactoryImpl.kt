/*
 * Maps each `CallHistory` item to a view type, using the layout resource id of its row, and builds
 * the matching holder from that id. The two `when` blocks must stay in step: `type` throws for any
 * subtype other than the three handled here, and `createViewHolder` throws for any other id. Each
 * holder inflates its own binding against the parent without attaching to it, so the list can
 * attach the view itself.
 */
package com.jalvifen.agent.history.remote.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import com.jalvifen.agent.R
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.databinding.CobaltItemListLoadingBinding
import com.jalvifen.agent.databinding.ItemCallHistoryRemoteListBinding
import com.jalvifen.agent.databinding.ItemCallHistoryRemoteLoadingBinding
import com.jalvifen.agent.history.remote.CallHistory
import com.jalvifen.agent.history.remote.CallHistoryLoading
import com.jalvifen.agent.history.remote.CallHistoryLoadingMore
import com.jalvifen.agent.history.remote.CallHistoryRemote
import com.jalvifen.agent.history.remote.CallHistoryRemoteAdapter

class TypeCallHistoryFactoryImpl(
    var clickListener: CallHistoryRemoteAdapter.OnCallClickListener?,
    private val clock: Clock
) :
    TypeCallHistoryFactory {

    /**
     * For example, a `CallHistoryLoadingMore` item yields `R.layout.cobalt_item_list_loading`, and
     * `createViewHolder` turns that same id into the load-more holder.
     */
    override fun type(element: CallHistory): Int {
        return when (element) {
            is CallHistoryRemote -> R.layout.item_call_history_remote_list
            is CallHistoryLoading -> R.layout.item_call_history_remote_loading
            is CallHistoryLoadingMore -> R.layout.cobalt_item_list_loading
            else -> throw IllegalStateException("Only Remote, Loading and LoadingMore items are supported.")
        }
    }

    override fun createViewHolder(parent: ViewGroup, type: Int): BaseViewHolder<*> {
        return when (type) {
            // The holder receives a wrapper rather than `clickListener` itself, and the wrapper
            // reads the field only at click time, so assigning a new listener later also reaches
            // holders that were already created.
            R.layout.item_call_history_remote_list -> CallHistoryRemoteViewHolder(
                ItemCallHistoryRemoteListBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), object : CallHistoryRemoteAdapter.OnCallClickListener {
                    override fun onClick(call: CallHistoryRemote) {
                        clickListener?.onClick(call)
                    }
                }, clock
            )
            R.layout.item_call_history_remote_loading -> CallHistoryRemoteLoadingViewHolder(
                ItemCallHistoryRemoteLoadingBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            R.layout.cobalt_item_list_loading -> CallHistoryRemoteLoadingMoreViewHolder(
                CobaltItemListLoadingBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            else -> throw IllegalStateException("Only Remote, Loading and LoadingMore items are supported.")
        }
    }
}
