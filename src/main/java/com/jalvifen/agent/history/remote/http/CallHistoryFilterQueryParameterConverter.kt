/*
 * Maps each filter type to the fixed value sent in the filter query parameter.
 */
package com.jalvifen.agent.history.remote.http

import com.jalvifen.agent.history.remote.CallHistoryFilterType

class CallHistoryFilterQueryParameterConverter : CallHistoryFilterConverter {

    /**
     * The when is exhaustive over the enum, so adding a filter type fails compilation until it
     * gets a value here.
     */
    override fun convertToParameter(filterType: CallHistoryFilterType): String =
            when (filterType) {
                CallHistoryFilterType.MY_AGENT -> "my_user_id"
                CallHistoryFilterType.MY_RING_GROUPS -> "my_ring_groups"
            }

}
