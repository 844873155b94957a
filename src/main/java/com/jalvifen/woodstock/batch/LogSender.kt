/*
 * Sends a single Log; implementations may throw IOException or JSONException.
 */
package com.jalvifen.woodstock.batch

import org.json.JSONException

import java.io.IOException

interface LogSender {

    @Throws(IOException::class, JSONException::class)
    fun send(log: Log)
}
