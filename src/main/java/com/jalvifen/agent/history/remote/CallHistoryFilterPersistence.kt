/*
 * Stores, reads and clears call history filters, keyed by agent id.
 */
package com.jalvifen.agent.history.remote

interface CallHistoryFilterPersistence {

    fun saveFilters(agentId: String, filter: CallHistoryFilter.Filtered)

    fun getFilters(agentId: String): CallHistoryFilter

    fun clearFilters(agentId: String)
}
