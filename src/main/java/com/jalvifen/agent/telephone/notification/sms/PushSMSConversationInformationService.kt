/*
 * Receives Firebase push messages, keeps only new-message payloads and converts each one to
 * SMSInformation. It then hands the result to the one registered listener. Nothing is queued, so
 * messages arriving while no listener is registered are dropped.
 */
package com.jalvifen.agent.telephone.notification.sms

import com.google.firebase.messaging.RemoteMessage
import com.jalvifen.agent.telephone.firebase.FirebasePushReceiver
import com.jalvifen.agent.telephone.information.json.SMSInformationJsonConverter
import com.twilio.conversations.NotificationPayload

class PushSMSConversationInformationService(private val smsInformationJsonConverter: SMSInformationJsonConverter) :
    SMSConversationInformationService, FirebasePushReceiver {

    /**
     * Holds at most one listener, and a later register call replaces the earlier one.
     */
    private var listener: SMSInformationListener? = null

    override fun onNewMessage(remoteMessage: RemoteMessage) {
        val payload = NotificationPayload(remoteMessage.data)
        // Push types other than NEW_MESSAGE are ignored.
        if (payload.type == NotificationPayload.Type.NEW_MESSAGE) {
            val smsInformation =
                smsInformationJsonConverter.parseSMSInformation(payload)
            listener?.onSMSInformationUpdate(smsInformation)
        }
    }

    override fun register(smsInformationListener: SMSInformationListener) {
        this.listener = smsInformationListener
    }

    override fun unregister() {
        this.listener = null
    }
}
