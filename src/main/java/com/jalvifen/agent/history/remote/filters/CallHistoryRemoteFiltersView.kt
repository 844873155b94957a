/*
 * Callbacks a presenter uses to show or hide the filter groups and set each toggle's state.
 */
package com.jalvifen.agent.history.remote.filters

interface CallHistoryRemoteFiltersView {

    fun disableAllFilters()

    fun enableAllFilters()

    fun enableMyAgentFilter()

    fun setFilters(filters: List<CallHistoryRemoteFilterViewModel>)
}
