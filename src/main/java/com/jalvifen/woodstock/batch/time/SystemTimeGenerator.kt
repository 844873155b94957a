/*
 * Returns the current system time as java.sql.Timestamp text, yyyy-mm-dd hh:mm:ss.f..., in the
 * default time zone.
 */
package com.jalvifen.woodstock.batch.time

import com.jalvifen.woodstock.batch.TimeGenerator

import java.sql.Timestamp

internal class SystemTimeGenerator : TimeGenerator {

    override fun currentTimestamp(): String {
        return Timestamp(System.currentTimeMillis()).toString()
    }
}
