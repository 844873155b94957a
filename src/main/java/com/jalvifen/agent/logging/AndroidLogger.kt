package com.jalvifen.agent.logging

import android.util.Log
import com.jalvifen.woodstock.Logger

/**
 * Writes to logcat: ERROR as an error, TRACE and CUSTOMER as debug messages.
 */
class AndroidLogger : Logger {

    override fun log(tag: String, level: Logger.LogLevel, message: String) {
        if (level == Logger.LogLevel.ERROR) Log.e(tag, message) else Log.d(tag, message)
    }

    override fun log(tag: String, level: Logger.LogLevel, message: Throwable) {
        if (level == Logger.LogLevel.ERROR) Log.e(tag, message.message, message) else Log.d(tag, message.message, message)
    }
}
