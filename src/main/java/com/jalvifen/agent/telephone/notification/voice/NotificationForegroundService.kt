/*
 * Foreground service that holds the call notification and handles the reject and hang-up actions
 * sent from it. The start action takes the notification and its id from the extras, calls
 * startForeground, then tells the launcher so a deferred stop can take effect. Reject and hang-up
 * are passed to TelephoneManager. Any other action, or a null intent, stops the service.
 */
package com.jalvifen.agent.telephone.notification.voice

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.jalvifen.agent.DependencyManager
import com.jalvifen.agent.telephone.TelephoneManager

class NotificationForegroundService : Service() {

    /**
     * Both collaborators come lazily from the application, which must implement DependencyManager
     * or the first use throws a ClassCastException.
     */
    private val notificationForegroundServiceLauncher: AndroidForegroundServiceLauncher by lazy {
        (applicationContext as DependencyManager).notificationForegroundServiceLauncher
    }
    private val telephoneManager: TelephoneManager by lazy {
        (applicationContext as DependencyManager).telephoneManager
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        when (intent?.action) {
            ACTION_START_FOREGROUND_NOTIFICATION_SERVICE -> {
                val notification: Notification? =
                    intent.extras?.getParcelable(PARCELED_NOTIFICATION)

                // getInt yields 0 when the key is missing, while !! throws if the intent has no
                // extras at all.
                val notificationId: Int = intent.extras?.getInt(NOTIFICATION_ID)!!

                startForeground(notificationId, notification)
                // This must follow startForeground, because the launcher may call stopSelf here if
                // a stop was requested during startup.
                notificationForegroundServiceLauncher.onServiceCreated(this)
                return START_STICKY
            }
            ACTION_REJECT_CALL -> {
                telephoneManager.reject()
                return START_STICKY
            }
            ACTION_HANGUP_CALL -> {
                telephoneManager.hangUp()
                return START_STICKY
            }
            else -> {
                // A null intent, as when the system restarts this sticky service, lands here and
                // ends it.
                stopSelf()
                return START_NOT_STICKY
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {
        const val ACTION_START_FOREGROUND_NOTIFICATION_SERVICE =
            "com.jalvifen.action.START_FOREGROUND_NOTIFICATION_SERVICE"
        const val ACTION_REJECT_CALL = "com.jalvifen.action.REJECT_CALL"
        const val ACTION_HANGUP_CALL = "com.jalvifen.action.HANGUP_CALL"
        const val NOTIFICATION_ID = "notification_id"
        const val PARCELED_NOTIFICATION = "parceled_notification"
    }
}
