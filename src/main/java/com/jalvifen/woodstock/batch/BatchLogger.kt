/*
 * Persists each log and forwards batches over HTTP. log captures the time on the caller's thread.
 * The shared single-thread executor then saves the row, reads all waiting rows and, once the
 * threshold is reached, sends and deletes them in order. The Builder wires SQLite persistence, the
 * HTTP sender and the system clock, and every BatchLogger shares the one executor.
 */
package com.jalvifen.woodstock.batch

import android.content.Context

import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.batch.persistence.LogDatabaseOpenHelper
import com.jalvifen.woodstock.batch.persistence.SQLiteLogPersistence
import com.jalvifen.woodstock.batch.sender.ExtraDataProvider
import com.jalvifen.woodstock.batch.sender.HttpLogSender
import com.jalvifen.woodstock.batch.sender.JsonObjectLogConverter
import com.jalvifen.woodstock.batch.time.SystemTimeGenerator

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Keeps each log in SQLite and, once threshold logs are waiting, sends them one by one, removing
 * each that was sent. Its own failures go to the internal logger. A disabled one keeps nothing.
 */
class BatchLogger internal constructor(private val persistence: LogPersistence,
                                       private val sender: LogSender,
                                       private val timeGenerator: TimeGenerator,
                                       private val threshold: Int,
                                       private val internalLogger: Logger?,
                                       private val enabled: Boolean,
                                       private val executor: ExecutorService) : Logger {

    override fun log(tag: String, level: Logger.LogLevel, message: String) {
        if (!enabled) return
        // The timestamp is taken before queueing, so it records when log was called, not when the
        // executor got to it.
        val timestamp = timeGenerator.currentTimestamp()
        executor.execute {
            try {
                persistence.save(level, "$tag: $message", timestamp)
                val logs = persistence.getLogs()
                // With the default threshold of 1, every log is sent right after it is saved; with
                // 10, nine logs wait and the tenth call sends all ten.
                if (logs.size >= threshold) {
                    logs.forEach {
                        sender.send(it)
                        // Each row is removed only after its own send returns. A failing send
                        // throws out of the loop, so that row and all later ones stay for the next
                        // attempt.
                        persistence.remove(it.id)
                    }
                }
            } catch (e: Exception) {
                // Failures are swallowed here; with no internal logger they leave no trace.
                internalLogger?.log(TAG, Logger.LogLevel.ERROR, e)
            }
        }
    }

    override fun log(tag: String, level: Logger.LogLevel, message: Throwable) {
        // Throwables are flattened to their stack trace text and go down the string path.
        log(tag, level, android.util.Log.getStackTraceString(message))
    }

    class Builder(private val context: Context) {

        private var baseUrl = ""
        private var extraDataProvider: ExtraDataProvider = object : ExtraDataProvider {
            override fun getExtraData(): Map<String, String> = emptyMap()
        }
        private var threshold = 1
        private var internalLogger: Logger? = null
        private var enabled = true

        fun setBaseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }

        fun setExtraDataProvider(extraDataProvider: ExtraDataProvider) = apply { this.extraDataProvider = extraDataProvider }

        fun setThreshold(threshold: Int) = apply { this.threshold = threshold }

        fun setInternalLogger(internalLogger: Logger) = apply { this.internalLogger = internalLogger }

        fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }

        fun build() = BatchLogger(SQLiteLogPersistence(LogDatabaseOpenHelper(context.applicationContext)),
                HttpLogSender(baseUrl, JsonObjectLogConverter(), extraDataProvider),
                SystemTimeGenerator(),
                threshold,
                internalLogger,
                enabled,
                EXECUTOR)
    }

    companion object {

        private const val TAG = "BatchLogger"

        // One thread for all loggers, so that a logger built after a region change does not race
        // the one it replaces over the same table.
        private val EXECUTOR: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
