/*
 * Sink for tagged log messages and throwables at one of three levels.
 */
package com.jalvifen.woodstock

interface Logger {

    enum class LogLevel {
        TRACE,
        ERROR,
        CUSTOMER
    }

    fun log(tag: String, level: LogLevel, message: String)

    fun log(tag: String, level: LogLevel, message: Throwable)
}
