/*
 * Models whether call history is filtered and, when filtered, which filter type is active.
 */
package com.jalvifen.agent.history.remote

sealed class CallHistoryFilter {
    object NonFiltered : CallHistoryFilter()

    data class Filtered(val filters: Set<CallHistoryFilterType>) : CallHistoryFilter() {
        val currentFilter: CallHistoryFilterType
            get() {
                // MY_AGENT wins whenever it is in the set; any other set, even an empty one, gives
                // MY_RING_GROUPS.
                return when {
                    filters.contains(CallHistoryFilterType.MY_AGENT) -> CallHistoryFilterType.MY_AGENT
                    else -> CallHistoryFilterType.MY_RING_GROUPS
                }
            }
    }
}
