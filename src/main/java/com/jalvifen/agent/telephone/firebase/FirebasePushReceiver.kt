/*
 * A callback that receives each incoming Firebase RemoteMessage.
 */
package com.jalvifen.agent.telephone.firebase

import com.google.firebase.messaging.RemoteMessage

interface FirebasePushReceiver {

    fun onNewMessage(remoteMessage: RemoteMessage)

}
