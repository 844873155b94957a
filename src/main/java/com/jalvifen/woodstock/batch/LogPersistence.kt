/*
 * Declares storage for log entries: saving, listing, and removing them by id.
 */
package com.jalvifen.woodstock.batch

import com.jalvifen.woodstock.Logger

interface LogPersistence {

    fun save(logLevel: Logger.LogLevel, message: String, timestamp: String)

    fun getLogs(): List<Log>

    fun remove(logId: String)
}
