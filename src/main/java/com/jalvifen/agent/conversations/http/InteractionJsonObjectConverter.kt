/*
 * Implements InteractionJsonConverter with org.json: it builds the outbound conversation request
 * body and reads interaction objects from response text. Each method catches JSONException, logs
 * it through Woodstock with its own message and rethrows it wrapped in ServiceException, so
 * callers see a single exception type. Both list parsers pass each array element through
 * parseInteraction, so one malformed element fails the whole list.
 */
package com.jalvifen.agent.conversations.http

import com.jalvifen.agent.Name
import com.jalvifen.agent.conversations.models.Conversation
import com.jalvifen.agent.conversations.models.Interaction
import com.jalvifen.agent.conversations.unassigned.UnassignedConversations
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class InteractionJsonObjectConverter: InteractionJsonConverter {

    @Throws(ServiceException::class)
    override fun convertToCreateConversationJson(contactNumber: String, outboundCallerId: String): String {
        try {
            return JSONObject().apply {
                // The channel type is fixed; only the contact and the touchpoint vary per call.
                put("channel_type", "SMS")
                put("contact_person", contactNumber)
                put("touchpoint", outboundCallerId)
            }.toString()
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Converting to create conversation exception: $e")
            throw ServiceException(e)
        }
    }

    @Throws(ServiceException::class)
    override fun parseInteraction(json: String): Interaction {
        try {
            // All six values are required: getJSONObject and getString throw JSONException when a
            // key is missing. The name and endpoint come from the nested contact_person, and the
            // value comes from touchpoint.
            val interactionJson = JSONObject(json)
            val contactPerson = interactionJson.getJSONObject("contact_person")
            val touchpoint = interactionJson.getJSONObject("touchpoint")
            return Interaction(
                interactionJson.getString("id"),
                Name(contactPerson.getString("name")),
                contactPerson.getString("endpoint"),
                touchpoint.getString("value"),
                interactionJson.getString("date_created"),
                interactionJson.getString("provider_conversation_id")
            )
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing interaction exception: $e")
            throw ServiceException(e)
        }
    }

    @Throws(ServiceException::class)
    override fun parseAssignedInteractionsList(json: String): List<Interaction> {
        try {
            val interactions = JSONArray(json)
            // An empty array yields an empty list.
            val allInteractions: MutableList<Interaction> = ArrayList()
            for (i in 0 until interactions.length()) {
                // Each element is taken as a string and parsed again by parseInteraction. A
                // failure there is logged and wrapped inside parseInteraction, and that
                // ServiceException passes through this catch unchanged.
                val interactionItem = interactions.getString(i)
                allInteractions.add(parseInteraction(interactionItem))
            }
            return allInteractions
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing assigned interactions list exception: $e")
            throw ServiceException(e)
        }
    }

    @Throws(ServiceException::class)
    override fun parseUnassignedInteractionsList(json: String): UnassignedConversations {
        try {
            val jsonData = JSONObject(json)
            // The interactions of this page sit in the _embedded array, which must be present.
            val interactions = jsonData.getJSONArray("_embedded")
            val allInteractions = mutableListOf<Interaction>()
            for (i in 0 until interactions.length()) {
                val interactionItem = interactions.getString(i)
                allInteractions.add(parseInteraction(interactionItem))
            }

            return UnassignedConversations(
                allInteractions.map { interaction: Interaction -> Conversation(interaction) },
                jsonData.getJSONObject("_links").optJSONObject("next")?.optString("href")?.takeIf { it.isNotEmpty() && it.isNotBlank() },
                jsonData.getInt("total")
            )
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing unassigned interactions list exception: $e")
            throw ServiceException(e)
        }
    }

    private companion object {
        private const val TAG = "InteractionConverter"
    }
}
