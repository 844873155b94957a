/*
 * Display state of one filter row: its type, whether it is checked, and whether the user may
 * change it.
 */
package com.jalvifen.agent.history.remote.filters

import com.jalvifen.agent.history.remote.CallHistoryFilterType

data class CallHistoryRemoteFilterViewModel(
    val filterType: CallHistoryFilterType,
    val isActive: Boolean,
    val canToggle: Boolean
)
