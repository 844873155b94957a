/*
 * Parses ring-group JSON with org.json into RingGroupList values. Both methods read the
 * "ring_groups" string array into RingGroup objects. The list parse also reads "remaining_count",
 * while the search parse always sets the count to 0. Any JSONException is logged at error level
 * and rethrown wrapped in a ServiceException, so callers handle a single exception type.
 */
package com.jalvifen.agent.transfer.ringgroup.http

import com.jalvifen.agent.state.ServiceException
import com.jalvifen.agent.transfer.ringgroup.RingGroup
import com.jalvifen.agent.transfer.ringgroup.RingGroupList
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock
import org.json.JSONException
import org.json.JSONObject

class RingGroupJsonObjectConverter : RingGroupJsonConverter {

    @Throws(ServiceException::class)
    override fun parseRingGroups(json: String): RingGroupList {
        try {
            val jsonObject = JSONObject(json)
            val ringGroupList = arrayListOf<RingGroup>()

            // getJSONArray throws when the key is missing or is not an array, and an empty array
            // yields an empty list. For example, {"ring_groups":["A","B"],"remaining_count":3}
            // gives two groups and a count of 3.
            val ringGroupArray = jsonObject.getJSONArray("ring_groups")
            for (i in 0 until ringGroupArray.length()) {
                ringGroupList.add(RingGroup(ringGroupArray.getString(i)))
            }

            // A missing or non-numeric remaining_count throws, which fails the whole parse even
            // when the array was read successfully.
            val remainingCount = jsonObject.getInt("remaining_count")

            return RingGroupList(ringGroupList, remainingCount)
        } catch (ex: JSONException) {
            Woodstock.log(
                TAG,
                Logger.LogLevel.ERROR,
                "Parsing ring groups exception: $ex"
            )
            // The original JSONException is passed as the cause, so the parse error detail is
            // kept.
            throw ServiceException(ex)
        }
    }

    @Throws(ServiceException::class)
    override fun parseSearchRingGroups(json: String): RingGroupList {
        try {
            val jsonObject = JSONObject(json)
            val ringGroupList = arrayListOf<RingGroup>()

            val ringGroupArray = jsonObject.getJSONArray("ring_groups")
            for (i in 0 until ringGroupArray.length()) {
                ringGroupList.add(RingGroup(ringGroupArray.getString(i)))
            }

            // The search response is not read for a count; the result always reports 0 remaining.
            return RingGroupList(ringGroupList, 0)
        } catch (ex: JSONException) {
            Woodstock.log(
                TAG,
                Logger.LogLevel.ERROR,
                "Parsing search ring groups exception: $ex"
            )
            throw ServiceException(ex)
        }
    }

    private companion object {
        const val TAG = "RingGroupConverter"
    }
}
