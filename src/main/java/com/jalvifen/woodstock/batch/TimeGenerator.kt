/*
 * Abstracts the source of the current timestamp, returned as a string.
 */
package com.jalvifen.woodstock.batch

interface TimeGenerator {

    fun currentTimestamp(): String
}
