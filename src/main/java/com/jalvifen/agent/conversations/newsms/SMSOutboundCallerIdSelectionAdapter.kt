/*
 * Shows the caller-id rows in a RecyclerView. The factory turns each row's view model into a view
 * type and builds the matching holder for that type. showCallerIds replaces the whole list and
 * redraws it.
 */
package com.jalvifen.agent.conversations.newsms

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId

class SMSOutboundCallerIdSelectionAdapter constructor(
    private val callerIdList: MutableList<SMSOutboundCallerIdViewModel> = mutableListOf()
) : RecyclerView.Adapter<BaseSmsOutboundViewHolder<SMSOutboundCallerIdViewModel>>() {

    var callerIdSelectionListener: SelectSMSOutboundCallerIdClickListener? = null
    var retryListener: SmsOutboundCallerIdRetryClickListener? = null

    /**
     * Both listeners must be set before the first getItemViewType or onCreateViewHolder call. A
     * null one throws here, and lazy keeps the values it saw, so later reassignments are ignored.
     */
    val viewHolderFactory: SMSOutboundCallerIdSelectionViewHolderFactory by lazy {
        SMSOutboundCallerIdSelectionViewHolderFactoryImpl(
            callerIdSelectionListener!!,
            retryListener!!
        )
    }

    interface SelectSMSOutboundCallerIdClickListener {

        fun onSMSOutboundCallerIdSelected(callerId: CallerId)
    }

    interface SmsOutboundCallerIdRetryClickListener {

        fun retryLoadMore()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseSmsOutboundViewHolder<SMSOutboundCallerIdViewModel> {
        // viewType is the value getItemViewType took from this same factory for the row.
        return viewHolderFactory.createViewHolder(parent, viewType) as BaseSmsOutboundViewHolder<SMSOutboundCallerIdViewModel>
    }

    override fun getItemCount(): Int = callerIdList.size

    override fun onBindViewHolder(
        holder: BaseSmsOutboundViewHolder<SMSOutboundCallerIdViewModel>,
        position: Int
    ) {
        holder.bind(callerIdList[position])
    }

    override fun getItemViewType(position: Int): Int {
        return viewHolderFactory.type(callerIdList[position])
    }

    /**
     * The rows are copied into the adapter's own list, so later changes to the passed list do not
     * reach it. Each call redraws every row.
     */
    fun showCallerIds(smsCallerIdList: List<SMSOutboundCallerIdViewModel>) {
        callerIdList.clear()
        callerIdList.addAll(smsCallerIdList)
        notifyDataSetChanged()
    }
}
