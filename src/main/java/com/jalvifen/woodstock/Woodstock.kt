package com.jalvifen.woodstock

/**
 * The logging façade: every log goes to each logger of the last setup(); before any setup it goes
 * nowhere.
 */
class Woodstock {

    companion object {

        @Volatile
        private var loggers: Array<Logger> = emptyArray()

        fun setup(loggers: Array<Logger>) {
            this.loggers = loggers
        }

        fun log(tag: String, level: Logger.LogLevel, message: String) {
            loggers.forEach { it.log(tag, level, message) }
        }

        fun log(tag: String, level: Logger.LogLevel, message: Throwable) {
            loggers.forEach { it.log(tag, level, message) }
        }
    }
}
