/*
 * Starts a given service class as a foreground service and defers stop requests that arrive while
 * it is still starting. startService marks the launcher as starting and clears any old stop
 * request. The service must then call onServiceCreated, which clears the starting flag and, if
 * stopService was called in between, stops the service. Outside that window stopService stops the
 * service right away.
 */
package com.jalvifen.agent.telephone.notification.voice

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.core.content.ContextCompat
import kotlin.reflect.KClass

class JalvifenForegroundServiceLauncher(
    private val serviceClass: KClass<out Service>
) : AndroidForegroundServiceLauncher() {

    private var isStarting = false
    private var shouldStop = false

    override fun startService(
        context: Context,
        intent: Intent,
        foregroundNotificationId: Int,
        action: String,
        extras: Map<String, Any?>
    ) {
        intent.action = action
        setExtras(extras, intent)
        intent.setClass(context, serviceClass.java)
        setIsStarting(true)
        // Resetting shouldStop keeps a stop left over from an earlier start from ending this one.
        setShouldStop(false)
        ContextCompat.startForegroundService(context, intent)
    }

    internal fun setExtras(
        extras: Map<String, Any?>,
        intent: Intent
    ) {
        // Only Parcelable and Int values are copied; any other value, null included, throws before
        // the service is started.
        extras.forEach { (key, value) ->
            when (value) {
                is Parcelable -> intent.putExtra(
                    key,
                    value
                )
                is Int -> intent.putExtra(key, value)
                else -> throw java.lang.RuntimeException("bundle extra sent is not supported")
            }
        }

    }

    override fun stopService(context: Context) {
        // While the service is still starting, defer the stop until onServiceCreated
        if (isStarting) {
            setShouldStop(true)
        } else {
            context.stopService(Intent(context, serviceClass.java))
        }
    }


    override fun onServiceCreated(service: Service) {
        setIsStarting(false)
        if (shouldStop) {
            setShouldStop(false)
            service.stopSelf()
        }
    }

    override fun setIsStarting(isStarting: Boolean) {
        this.isStarting = isStarting
    }

    override fun setShouldStop(shouldStop: Boolean) {
        this.shouldStop = shouldStop
    }
}
