/*
 * A Firebase messaging service that passes each incoming message to every push receiver and each
 * new token to every token listener. On first use, both lists are read lazily from the
 * application, which must implement DependencyManager. Calls go in list order, so an exception
 * from one receiver stops the ones after it.
 */
package com.jalvifen.agent.telephone.firebase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.jalvifen.agent.DependencyManager

class FirebaseReceiverService : FirebaseMessagingService() {
    private val pushReceivers: List<FirebasePushReceiver> by lazy {
        (application as DependencyManager).pushReceivers
    }

    private val pushTokenChangeListeners: List<PushTokenChangeListener> by lazy {
        (application as DependencyManager).pushTokenChangeListeners
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        for (pushReceiver in pushReceivers) {
            pushReceiver.onNewMessage(remoteMessage)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        for (pushTokenListener in pushTokenChangeListeners) {
            pushTokenListener.onNewToken(token)
        }
    }
}
