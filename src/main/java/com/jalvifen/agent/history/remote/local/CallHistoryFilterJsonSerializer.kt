/*
 * Stores a filter as a JSON array of enum constant names and rebuilds it from that text.
 */
package com.jalvifen.agent.history.remote.local

import com.jalvifen.agent.history.remote.CallHistoryFilter
import com.jalvifen.agent.history.remote.CallHistoryFilterType

import org.json.JSONArray

class CallHistoryFilterJsonSerializer : CallHistoryFilterSerializer {

    /**
     * Example: a set of MY_AGENT and MY_RING_GROUPS becomes ["MY_AGENT","MY_RING_GROUPS"], in the
     * set's iteration order.
     */
    override fun serialize(callHistoryFilter: CallHistoryFilter.Filtered): String {
        val jsonArray = JSONArray()
        for (filter in callHistoryFilter.filters) {
            jsonArray.put(filter.name)
        }
        return jsonArray.toString()
    }

    /**
     * Always returns Filtered, even for an empty array. Duplicate names collapse in the set, and a
     * non-string entry or an unknown name throws.
     */
    override fun deserialize(serializedFilter: String): CallHistoryFilter {
        val jsonArray = JSONArray(serializedFilter)
        val filters = mutableSetOf<CallHistoryFilterType>()
        val totalCount = jsonArray.length()

        if (totalCount > 0) {

            for (i in 0 until totalCount) {
                filters.add(CallHistoryFilterType.valueOf(jsonArray[i] as String))
            }
        }

        return CallHistoryFilter.Filtered(filters)
    }

}
