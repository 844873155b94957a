/*
 * Copies the body, author and conversation SID from a Twilio Conversations notification payload
 * into an SMSInformation. Any exception raised while reading the payload or building the result is
 * logged and rethrown as an IOException.
 */
package com.jalvifen.agent.telephone.information.json

import com.jalvifen.agent.conversations.SMSInformation
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock
import com.twilio.conversations.NotificationPayload
import java.io.IOException

internal class SMSInformationJsonObjectConverter : SMSInformationJsonConverter {

    override fun parseSMSInformation(data: NotificationPayload): SMSInformation {
        return try {
            val message = data.body
            val author = data.author
            val conversationSid = data.conversationSid

            SMSInformation(message, author, conversationSid)
        } catch (exception: Exception) {
            Woodstock.log(TAG, LogLevel.ERROR, "Error parsing object to SMSInformation")
            // The log line omits the exception itself, so its details are kept only as the cause
            // of the IOException.
            throw IOException(exception)
        }
    }

    companion object {
        private const val TAG = "SMSInformationJsonConverter"
    }
}
