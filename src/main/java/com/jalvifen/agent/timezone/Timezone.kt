/*
 * Contract for adding and removing listeners for timezone changes.
 */
package com.jalvifen.agent.timezone

interface Timezone {
    fun registerCallback(callback: TimezoneCallback)

    fun unregisterCallback(callback: TimezoneCallback)
}
