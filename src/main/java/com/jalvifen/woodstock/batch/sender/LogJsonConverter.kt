/*
 * Turns a log's timestamp, level and message, plus extra string pairs, into a JSON string,
 * possibly throwing JSONException.
 */
package com.jalvifen.woodstock.batch.sender

import com.jalvifen.woodstock.Logger

import org.json.JSONException

interface LogJsonConverter {

    @Throws(JSONException::class)
    fun convertToJson(timestamp: String,
                      level: Logger.LogLevel,
                      message: String,
                      extraData: Map<String, String>): String
}
