/*
 * Builds the JSON body from the log's fields plus extra data fetched on each send. It writes the
 * body over a new connection and turns any non-2xx code into an IOException, which ends the
 * BatchLogger send loop.
 */
package com.jalvifen.woodstock.batch.sender

import com.jalvifen.woodstock.batch.Log
import com.jalvifen.woodstock.batch.LogSender

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * POSTs each log as one JSON object to baseUrl; any answer but 2xx is a failure.
 */
internal class HttpLogSender(private val baseUrl: String,
                             private val converter: LogJsonConverter,
                             private val extraDataProvider: ExtraDataProvider) : LogSender {

    override fun send(log: Log) {
        val body = converter.convertToJson(log.timestamp, log.level, log.message, extraDataProvider.getExtraData())
        val connection = URL(baseUrl).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // toByteArray encodes as UTF-8, matching the charset declared in Content-Type.
            connection.outputStream.use { it.write(body.toByteArray()) }
            val code = connection.responseCode
            if (code !in 200..299) {
                throw IOException("Log not accepted by $baseUrl: HTTP $code")
            }
        } finally {
            // The connection is closed after both success and failure.
            connection.disconnect()
        }
    }
}
