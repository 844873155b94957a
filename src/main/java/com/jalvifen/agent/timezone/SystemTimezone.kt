/*
 * Relays the system's timezone-changed broadcast to registered callbacks. The receiver is
 * registered on the given context at construction, and each broadcast calls onTimezoneUpdate on
 * every callback in the set at that moment.
 */
package com.jalvifen.agent.timezone

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

internal class SystemTimezone(context: Context) : Timezone {

    private val callbacks = mutableSetOf<TimezoneCallback>()

    private var broadcastReceiver : BroadcastReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            notifyCallbacks()
        }
    }

    init {
        context.registerReceiver(broadcastReceiver, IntentFilter(Intent.ACTION_TIMEZONE_CHANGED))
    }

    override fun registerCallback(callback: TimezoneCallback) {
        callbacks.add(callback)
    }

    override fun unregisterCallback(callback: TimezoneCallback) {
        callbacks.remove(callback)
    }

    private fun notifyCallbacks() {
        // Iterates over a copy, so a callback that unregisters itself during notification does not
        // modify the set being looped over.
        callbacks.toList().forEach { it.onTimezoneUpdate() }
    }

}
