/*
 * Implements Clock using the device's wall clock for epoch times and Android's elapsed-since-boot
 * clock for the boot time base. It decides today and yesterday by comparing calendar fields in the
 * default time zone.
 */
package com.jalvifen.agent.clock

import java.util.Calendar

class SystemClock : Clock {

    override fun now(): Long = System.currentTimeMillis()

    override fun elapsedTime(): Long = android.os.SystemClock.elapsedRealtime()

    override fun elapsedTime(timestamp: Long): Long {
        val elapsedRealtime = android.os.SystemClock.elapsedRealtime()
        val currentTime = now()
        // Converts an epoch time to boot time by subtracting how long ago it was. For example, a
        // timestamp 5,000 ms before now, with elapsedRealtime at 60,000, gives 55,000. A future
        // timestamp gives a negative offset and a result ahead of the current boot time.
        val offset = currentTime - timestamp

        return elapsedRealtime - offset
    }

    override fun isToday(timestamp: Long): Boolean {
        val today = Calendar.getInstance()
        val timestampDate = Calendar.getInstance().apply {
            this.timeInMillis = timestamp
        }
        return today.isSameDay(timestampDate)
    }

    override fun isYesterday(timestamp: Long): Boolean {
        // Calendar.add rolls the month and year as needed, so on the first of a month this lands
        // on the previous month's last day.
        val yesterday = Calendar.getInstance().apply {
            this.add(Calendar.DATE, -1)
        }
        val timestampDate = Calendar.getInstance().apply {
            this.timeInMillis = timestamp
        }
        return yesterday.isSameDay(timestampDate)
    }

    private fun Calendar.isSameDay(
        other: Calendar
    ): Boolean {
        return this.get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
                this.get(Calendar.MONTH) == other.get(Calendar.MONTH) &&
                this.get(Calendar.DAY_OF_MONTH) == other.get(Calendar.DAY_OF_MONTH)
    }
}
