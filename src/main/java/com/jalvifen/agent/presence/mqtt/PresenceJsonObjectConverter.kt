/*
 * Reads a presence message into an MQTTPresence made of the status, the custom status and at most
 * one interaction. Every key read here is required, so a missing key throws JSONException, which
 * is logged and raised again as a ServiceException.
 */
package com.jalvifen.agent.presence.mqtt

import com.jalvifen.agent.presence.MQTTPresence
import com.jalvifen.agent.presence.Presence
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock
import org.json.JSONException
import org.json.JSONObject

/**
 * Concrete implementation of a [PresenceJsonConverter] using json object.
 *
 * @see [JSONObject]
 */
internal class PresenceJsonObjectConverter : PresenceJsonConverter {
    private companion object {
        const val TAG = "PresenceConverter"
    }

    @Throws(ServiceException::class)
    override fun parsePresence(json: String): Presence {
        try {
            val jsonObject = JSONObject(json)
            val status = jsonObject.getString("status")
            // "custom_status" must be present even if unused, or parsing fails.
            val customStatus = jsonObject.getString("custom_status")

            val interactions: MutableList<MQTTPresence.Interaction> = ArrayList()
            // The "interactions" array is required. An empty array is allowed and gives an empty
            // list.
            val jsonInteractions = jsonObject.getJSONArray("interactions")
            // Only the first interaction is taken into account
            if (jsonInteractions.length() > 0) {
                val jsonInteraction = jsonInteractions.getJSONObject(0)
                val id = jsonInteraction.getString("id")
                // "cost" is read as an int, so a value that cannot be read as a number fails the
                // whole parse.
                val cost = jsonInteraction.getInt("cost")
                val channelName = jsonInteraction.getString("channel_name")
                // The constructor takes the channel name before the cost, unlike the order the
                // fields are read in.
                interactions.add(
                    MQTTPresence.Interaction(
                        id,
                        channelName,
                        cost
                    )
                )
            }
            // The list passed here holds either zero elements or one.
            return MQTTPresence(
                status,
                customStatus,
                interactions
            )
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing presence exception: $e")
            throw ServiceException(e)
        }
    }
}
