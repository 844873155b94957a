/*
 * Keeps logs in a SQLite table named log, with columns _id, level, message and timestamp, reached
 * through the given SQLiteOpenHelper. Saving stores the level by its enum name, and reading parses
 * it back with valueOf. Both writes throw SQLiteException when the database reports a failed
 * insert or anything but exactly one deleted row.
 */
package com.jalvifen.woodstock.batch.persistence

import android.content.ContentValues
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.batch.Log
import com.jalvifen.woodstock.batch.LogPersistence

internal class SQLiteLogPersistence(private val openHelper: SQLiteOpenHelper) : LogPersistence {

    override fun save(logLevel: Logger.LogLevel, message: String, timestamp: String) {
        val database = openHelper.writableDatabase
        val values = ContentValues()

        values.put("level", logLevel.name)
        values.put("message", message)
        values.put("timestamp", timestamp)

        val insertedId = database.insert("log", null, values)

        if (insertedId == INSERT_FAILED_VALUE) {
            throw SQLiteException("Could not insert log with level: ${logLevel.name} and message: $message")
        }
    }

    override fun getLogs(): List<Log> {
        val database = openHelper.readableDatabase

        // No columns, filter, grouping or ordering are given, so every row comes back in no
        // specified order.
        val cursor = database.query("log",
                null,
                null,
                null,
                null,
                null,
                null)

        // use closes the cursor even when a row fails to parse, such as a level name missing from
        // the enum.
        return cursor.use {
            val logs = mutableListOf<Log>()

            while (it.moveToNext()) {
                val id = it.getString(it.getColumnIndexOrThrow("_id"))
                val levelValue = it.getString(it.getColumnIndexOrThrow("level"))
                val level = Logger.LogLevel.valueOf(levelValue)
                val message = it.getString(it.getColumnIndexOrThrow("message"))
                val timestamp = it.getString(it.getColumnIndexOrThrow("timestamp"))

                logs.add(Log(id, level, message, timestamp))
            }

            logs
        }
    }

    override fun remove(logId: String) {
        val database = openHelper.writableDatabase
        val numberOfRemovedRows = database.delete("log",
                "_id = ?",
                arrayOf(logId))

        // Zero rows (an unknown id) counts as a failure, just as more than one does.
        if (numberOfRemovedRows != ONE_LINE_REMOVED) {
            throw SQLiteException("Failed to remove log with id: $logId")
        }
    }

    companion object {

        private const val INSERT_FAILED_VALUE = -1L
        private const val ONE_LINE_REMOVED = 1
    }
}
