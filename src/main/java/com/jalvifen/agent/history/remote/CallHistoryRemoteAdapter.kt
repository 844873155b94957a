/*
 * Feeds a RecyclerView with mixed call history rows: real calls, initial loading placeholders and
 * a trailing loading-more row. The type factory gives each row its view type and builds the
 * matching holder, so getItemViewType and onCreateViewHolder agree through it. setCalls and the
 * loading methods all edit one calls list, which also supplies each row's stable id.
 */
package com.jalvifen.agent.history.remote

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.history.remote.viewholders.BaseViewHolder
import com.jalvifen.agent.history.remote.viewholders.TypeCallHistoryFactory
import com.jalvifen.agent.history.remote.viewholders.TypeCallHistoryFactoryImpl

class CallHistoryRemoteAdapter(
    clickListener: OnCallClickListener?,
    clock: Clock
) : RecyclerView.Adapter<BaseViewHolder<CallHistory>>() {

    private val typeFactory: TypeCallHistoryFactory = TypeCallHistoryFactoryImpl(clickListener, clock)

    interface OnCallClickListener {
        fun onClick(call: CallHistoryRemote)
    }

    init {
        // Stable ids come from each row's id, so RecyclerView can keep views matched to rows
        // across updates.
        setHasStableIds(true)
    }

    private var calls: MutableList<CallHistory> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CallHistory> {
        // The cast is unchecked; it holds because each view type maps to the holder for that kind
        // of row.
        @Suppress("UNCHECKED_CAST")
        return typeFactory.createViewHolder(parent, viewType) as BaseViewHolder<CallHistory>
    }

    override fun getItemCount(): Int {
        return calls.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder<CallHistory>, position: Int) {
        holder.bind(calls[position])
    }

    fun setCalls(calls: List<CallHistory>) {
        this.calls.clear()
        this.calls.addAll(calls)
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole list with six placeholder rows, dropping any calls shown before.
     */
    fun showLoading() {
        calls = arrayListOf(
            CallHistoryLoading(),
            CallHistoryLoading(),
            CallHistoryLoading(),
            CallHistoryLoading(),
            CallHistoryLoading(),
            CallHistoryLoading()
        )
        notifyDataSetChanged()
    }

    fun showLoadingMore() {
        val element = CallHistoryLoadingMore()
        this.calls.add(element)
        // This is the index of the row just appended, so a list of size 11 reports position 10.
        notifyItemInserted(this.calls.size - 1)
    }

    fun hideLoadingMore() {
        val toRemove = this.calls.firstOrNull { it is CallHistoryLoadingMore }
        val index = calls.indexOf(toRemove)
        this.calls.remove(toRemove)
        notifyItemRemoved(index)
    }

    override fun getItemId(position: Int): Long {
        return calls[position].id
    }

    override fun getItemViewType(position: Int): Int {
        return typeFactory.type(calls[position])
    }
}
