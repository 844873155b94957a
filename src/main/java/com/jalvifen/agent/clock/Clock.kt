package com.jalvifen.agent.clock

/**
 * Two time bases in milliseconds: epoch time from now() and time since boot from elapsedTime().
 * elapsedTime(timestamp) converts the first into the second.
 */
interface Clock {

    /**
     * Get the current datetime
     * @return A epoch timestamp
     */
    fun now(): Long

    /**
     * Get the elapsed time in milliseconds since boot.
     */
    fun elapsedTime(): Long

    /**
     * Converts an epoch timestamp to the elapsed-since-boot time base.
     * @param timestamp Epoch timestamp to convert
     * @return Elapsed time since boot in milliseconds at the moment of the timestamp provided
     */
    fun elapsedTime(timestamp: Long): Long

    /**
     * Checks if a timestamp occurred on the same day as today
     */
    fun isToday(timestamp: Long): Boolean

    /**
     * Checks if a timestamp occurred on the same day as yesterday
     */
    fun isYesterday(timestamp: Long): Boolean
}
