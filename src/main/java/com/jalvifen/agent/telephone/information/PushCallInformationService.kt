/*
 * Receives push messages and turns those that carry call fields into CallInformation for every
 * registered listener. Listeners are kept in a set that the constructor may supply.
 */
package com.jalvifen.agent.telephone.information

import com.google.firebase.messaging.RemoteMessage
import com.jalvifen.agent.telephone.firebase.FirebasePushReceiver
import com.jalvifen.agent.telephone.information.json.CallInformationJsonConverter

class PushCallInformationService(
    private val callInformationJsonConverter: CallInformationJsonConverter,
    private var listener: MutableSet<CallInformationListener> = mutableSetOf()
) : CallInformationService, FirebasePushReceiver {

    /**
     * Adding a listener the set already holds has no effect, so it is still notified only once per
     * message.
     */
    override fun registerListener(listener: CallInformationListener) {
        this.listener.add(listener)
    }

    override fun unregisterListener(listener: CallInformationListener) {
        this.listener.remove(listener)
    }

    override fun onNewMessage(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // A message that lacks any of these five keys is dropped without notice, so the converter
        // only parses data that has them all.
        if (data["direction"] != null && data["via_phone_number"] != null && data["call_type"] != null &&
                data["id"] != null && data["provider_call_id"] != null) {
            val callInformation = callInformationJsonConverter.parseCallInformation(data)
            // Each listener gets the same parsed object, and an exception thrown by one listener
            // stops the listeners after it.
            listener.forEach { it.onCallInformationUpdate(callInformation) }
        }
    }
    private companion object {
        const val TAG = "PushCallInformationService"
    }
}
