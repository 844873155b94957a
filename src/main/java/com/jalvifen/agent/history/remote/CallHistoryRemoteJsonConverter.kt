package com.jalvifen.agent.history.remote

import com.jalvifen.agent.state.ServiceException

/**
 * Contract for parsing remote call history json
 */
interface CallHistoryRemoteJsonConverter {
    /**
     * Parse a [String] to a [CallHistoryRemoteList]
     *
     * @param json [String] containing remote call history
     *
     * @return [CallHistoryRemoteList] object containing the parsed information
     *
     * @throws ServiceException will be thrown if the String can't be parsed
     */
    @Throws(ServiceException::class)
    fun parseCallHistoryRemoteList(json: String): CallHistoryRemoteList
}
