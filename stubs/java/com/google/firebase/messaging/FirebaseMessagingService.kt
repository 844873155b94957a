// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging), written from
// this app's calls (telephone/firebase/FirebaseReceiverService). A push is delivered the way FCM does it: the service
// is started with an Intent of action com.google.firebase.MESSAGING_EVENT whose string extras are the data map
// (e.g. `adb shell am startservice -a com.google.firebase.MESSAGING_EVENT -n <package>/<service> --es key value`),
// and onMessageReceived gets the RemoteMessage on a worker thread. A test may also call onMessageReceived directly.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class FirebaseMessagingService : Service() {

    private val worker: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        if (intent?.action == ACTION_MESSAGING_EVENT && extras != null) {
            val data = extras.keySet().mapNotNull { key -> extras.getString(key)?.let { key to it } }.toMap()
            worker.execute {
                try {
                    onMessageReceived(RemoteMessage(data))
                } finally {
                    stopSelf(startId)
                }
            }
        } else {
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        worker.shutdown()
        super.onDestroy()
    }

    companion object {
        const val ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"
    }
}
