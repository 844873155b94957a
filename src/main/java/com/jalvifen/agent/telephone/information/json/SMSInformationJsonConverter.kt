package com.jalvifen.agent.telephone.information.json

import com.jalvifen.agent.conversations.SMSInformation
import com.twilio.conversations.NotificationPayload

/**
 * Define how a [NotificationPayload] object instance is parsed to a specific instance of a [SMSInformation] inclusive datasource information.
 */
interface SMSInformationJsonConverter {

    /**
     * Parse [NotificationPayload] to [SMSInformation] with datasource information.
     *
     * @param data SMS Information to parse to [SMSInformation]
     * @return [SMSInformation] parsed from source.
     */
    fun parseSMSInformation(data: NotificationPayload): SMSInformation
}
