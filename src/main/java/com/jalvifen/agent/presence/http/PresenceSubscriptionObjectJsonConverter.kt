/*
 * Reads an MQTT subscription from JSON: the five string fields come from one object, and any JSON
 * fault is logged and raised again as a ServiceException.
 */
package com.jalvifen.agent.presence.http

import com.jalvifen.agent.presence.PresenceSubscription
import com.jalvifen.agent.presence.mqtt.MqttPresenceSubscription
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock
import org.json.JSONException
import org.json.JSONObject

/**
 * Concrete implementation of a [PresenceSubscriptionJsonConverter] using json object.
 *
 * @see [JSONObject]
 */
internal class PresenceSubscriptionObjectJsonConverter : PresenceSubscriptionJsonConverter {
    private companion object {
        const val TAG = "PresenceSubscriptionConverter"
    }

    @Throws(ServiceException::class)
    override fun parsePresenceSubscription(json: String): PresenceSubscription {
        try {
            val jsonObject = JSONObject(json)
            // A missing key makes getString throw JSONException. The arguments follow the
            // constructor order, so "password" comes before "username".
            return MqttPresenceSubscription(
                jsonObject.getString("url"),
                jsonObject.getString("password"),
                jsonObject.getString("username"),
                jsonObject.getString("client_id"),
                jsonObject.getString("topic")
            )
        } catch (e: JSONException) {
            // The error is logged before it is wrapped, so every parse failure leaves a log entry.
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing presence subscription exception: $e")
            throw ServiceException(e)
        }
    }
}
