/*
 * Single hook called when the device timezone changes.
 */
package com.jalvifen.agent.timezone

interface TimezoneCallback {
    fun onTimezoneUpdate()
}
