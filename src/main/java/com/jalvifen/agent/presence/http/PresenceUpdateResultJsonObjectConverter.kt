/*
 * Turns a status update response into an UpdateStatusResult made of the "via_presence" flag and
 * the "status" string. Any JSON fault is logged and raised again as a ServiceException.
 */
package com.jalvifen.agent.presence.http

import com.jalvifen.agent.presence.SynchronousPresence
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock
import org.json.JSONException
import org.json.JSONObject

/**
 * Concrete implementation of a [PresenceUpdateResultJsonConverter] using json object.
 *
 * @see [JSONObject]
 */
internal class PresenceUpdateResultJsonObjectConverter : PresenceUpdateResultJsonConverter {
    private companion object {
        const val TAG = "PresenceUpdateResultConverter"
    }

    @Throws(ServiceException::class)
    override fun parseUpdateStatusResult(json: String): UpdateStatusResult {
        try {
            val jsonObject = JSONObject(json)
            // A missing key, or a value that cannot be read as a boolean, makes this throw
            // JSONException.
            val viaPresence = jsonObject.getBoolean("via_presence")
            // The raw status string is wrapped without any check.
            val presence = SynchronousPresence(jsonObject.getString("status"))

            return UpdateStatusResult(viaPresence, presence)
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing update status result exception: $e")
            throw ServiceException(e)
        }
    }
}
