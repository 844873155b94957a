/*
 * Declares the contract for starting and stopping a foreground service, with a service-created
 * callback and two flag setters that let a stop requested mid-start be deferred.
 */
package com.jalvifen.agent.telephone.notification.voice

import android.app.Service
import android.content.Context
import android.content.Intent

abstract class AndroidForegroundServiceLauncher {

    abstract fun startService(
        context: Context,
        intent: Intent,
        foregroundNotificationId: Int,
        action: String,
        extras: Map<String, Any?>
    )

    abstract fun stopService(context: Context)

    abstract fun onServiceCreated(service: Service)

    abstract fun setIsStarting(isStarting: Boolean)

    abstract fun setShouldStop(shouldStop: Boolean)

}
