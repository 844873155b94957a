/*
 * Holds the caller ID state the list screen renders and expands it into row view models, with the
 * default row first and one row per caller ID after it.
 */
package com.jalvifen.agent.telephone.dialer.outboundcalleridlist

import androidx.annotation.ColorRes
import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId

data class OutboundCallerIdListViewModel(
    private val callerIdList: List<CallerId>,
    private val selectedCallerId: CallerId? = null,
    private val defaultName: String,
    private val loading: Boolean = false,
    @ColorRes private val selectedStatusBackgroundResource: Int,
    @ColorRes private val unselectedStatusBackgroundResource: Int,
) {
    /**
     * Rebuilt on every read. For example, two caller IDs give three items: the default row at
     * index 0 and the IDs at indices 1 and 2. An empty list still yields the single default row.
     * Every row gets the same selection, loading flag and color resources.
     */
    val list: List<OutboundCallerIdItemViewModel>
        get() = mutableListOf<OutboundCallerIdItemViewModel>(
            CallerIdDefaultItemViewModel(
                selectedCallerId,
                defaultName,
                loading,
                selectedStatusBackgroundResource,
                unselectedStatusBackgroundResource)
        ).apply {
            callerIdList.forEach { callerId ->
                add(
                    CallerIdRegularItemViewModel(
                        callerId,
                        selectedCallerId,
                        loading,
                        selectedStatusBackgroundResource,
                        unselectedStatusBackgroundResource
                    )
                )
            }
        }
}
