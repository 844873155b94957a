/*
 * Contract for turning a call history filter type into a request parameter string.
 */
package com.jalvifen.agent.history.remote.http

import com.jalvifen.agent.history.remote.CallHistoryFilterType

interface CallHistoryFilterConverter {

    fun convertToParameter(filterType: CallHistoryFilterType): String
}
