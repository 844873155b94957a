/*
 * Contract for turning a ring-group JSON response into a RingGroupList; both methods report
 * malformed input as ServiceException.
 */
package com.jalvifen.agent.transfer.ringgroup.http

import com.jalvifen.agent.state.ServiceException
import com.jalvifen.agent.transfer.ringgroup.RingGroupList

interface RingGroupJsonConverter {
    @Throws(ServiceException::class)
    fun parseRingGroups(json: String): RingGroupList

    @Throws(ServiceException::class)
    fun parseSearchRingGroups(json: String): RingGroupList
}
