/*
 * Builds a flat JSON object string from a log's timestamp, level and message, adding every
 * extra-data entry as a top-level field.
 */
package com.jalvifen.woodstock.batch.sender

import com.jalvifen.woodstock.Logger

import org.json.JSONException
import org.json.JSONObject

internal class JsonObjectLogConverter : LogJsonConverter {

    @Throws(JSONException::class)
    override fun convertToJson(timestamp: String,
                               level: Logger.LogLevel,
                               message: String,
                               extraData: Map<String, String>): String {
        val jsonBody = JSONObject()

        jsonBody.put("timestamp", timestamp)
        jsonBody.put("level", level)
        jsonBody.put("message", message)

        // Extra keys are put after the fixed fields, so an extra key named timestamp, level or
        // message replaces that field.
        extraData.keys.forEach {
            jsonBody.put(it, extraData[it])
        }

        return jsonBody.toString()
    }
}
