/*
 * Tracks foreground or background state from lifecycle pause and resume events it receives as an
 * observer.
 */
package com.jalvifen.agent.telephone.notification.sms

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

internal class JalvifenAppStatusProvider : AppStatusProvider, LifecycleObserver {

    /**
     * Starts false, so the app reads as foreground until the first ON_PAUSE arrives.
     */
    private var isBackground: Boolean = false

    override fun isOnBackground(): Boolean = isBackground

    /**
     * Paused counts as background, so a partly covered activity also reports true.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun setAppToBackground() {
        isBackground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun setAppToForeground() {
        isBackground = false
    }
}
