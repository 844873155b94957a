/*
 * Converts a chosen filter to text for storage and back again.
 */
package com.jalvifen.agent.history.remote.local

import com.jalvifen.agent.history.remote.CallHistoryFilter

interface CallHistoryFilterSerializer {

    fun serialize(callHistoryFilter: CallHistoryFilter.Filtered): String

    /**
     * Returns the general filter type, so an implementation may produce either variant.
     */
    fun deserialize(serializedFilter: String): CallHistoryFilter
}
