/*
 * Parses one page of remote call history from a JSON string into a CallHistoryRemoteList. The
 * public parse method walks the "activities" array and hands each item's call type, contact and
 * agent to private helpers. Any JSONException from the helpers or from a missing or ill-typed
 * field is logged and rethrown as ServiceException. A single bad item therefore fails the whole
 * page.
 */
package com.jalvifen.agent.history.remote

import com.jalvifen.agent.state.ServiceException
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock
import org.json.JSONException
import org.json.JSONObject

/**
 * Implementation for [CallHistoryRemoteJsonConverter] using [JSONObject]s.
 */
class CallHistoryRemoteJsonObjectConverter : CallHistoryRemoteJsonConverter {

    private companion object {
        const val TAG = "CallHistoryRemoteConverter"
    }

    @Throws(ServiceException::class)
    override fun parseCallHistoryRemoteList(json: String): CallHistoryRemoteList {
        try {
            val root = JSONObject(json)
            // optJSONObject gives null when "_links" is absent or is not an object, so a page
            // without links simply has no next page.
            val linksJson = root.optJSONObject("_links")
            var next: String? = null

            // isNull is true for both a missing key and an explicit JSON null, so either case
            // leaves next as null.
            if (linksJson != null && !linksJson.isNull("next")) {
                next = linksJson.getString("next")
            }
            // getJSONArray throws when "activities" is missing, which fails the page rather than
            // returning an empty list.
            val jsonArray = root.getJSONArray("activities")
            val remoteCalls = ArrayList<CallHistoryRemote>()

            for (index in 0 until jsonArray.length()) {
                val historyItemJson = jsonArray.getJSONObject(index)
                val interactionId = historyItemJson.getString("interaction_id")
                val callType = historyItemJson.getString("call_type")
                val callHistoryRemoteType = parseRemoteCallType(callType)
                val contact = historyItemJson.getJSONObject("contact")
                val callHistoryRemoteContact = parseRemoteContact(contact)
                val startedAt = historyItemJson.getString("started_at")
                // getLong throws JSONException when "duration" is missing or not numeric.
                val duration = historyItemJson.getLong("duration")
                // The agent is optional: a missing or non-object "agent" becomes a null agent on
                // the item.
                val agentJson = historyItemJson.optJSONObject("agent")
                val callHistoryRemoteAgent = parseRemoteAgent(agentJson)
                val callHistoryRemote = CallHistoryRemote(
                        interactionId = interactionId,
                        callType = callHistoryRemoteType,
                        contact = callHistoryRemoteContact,
                        callStartTime = startedAt,
                        callDuration = duration,
                        agent = callHistoryRemoteAgent
                )
                remoteCalls.add(callHistoryRemote)
            }

            return CallHistoryRemoteList(remoteCalls, next)

        } catch (exception: JSONException) {
            // Only JSONException is caught here; other exceptions propagate unchanged.
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing call history remote list exception: $exception")
            throw ServiceException(exception)
        }
    }

    private fun parseRemoteContact(historyContactJson: JSONObject): CallHistoryRemoteContact {
        val remoteName = historyContactJson.getString("name")
        val remoteNumber = historyContactJson.getString("phone_number")
        return CallHistoryRemoteContact(remoteName, remoteNumber)
    }

    /**
     * Returns null for a null input. Otherwise "name" and "is_me" are both required, and either
     * one missing throws JSONException.
     */
    private fun parseRemoteAgent(historyAgentJson: JSONObject?): CallHistoryRemoteAgent? {
        return historyAgentJson?.run {
            val name = getString("name")
            val me = getBoolean("is_me")
            // Because run is inline, this return leaves parseRemoteAgent itself, not just the
            // lambda.
            return CallHistoryRemoteAgent(name, me)
        }
    }

    /**
     * valueOf needs the exact, case-sensitive constant name. Any other value throws
     * IllegalArgumentException, which is rethrown as JSONException so the page fails to parse.
     */
    private fun parseRemoteCallType(value: String): CallHistoryRemoteType {
        return try {
            CallHistoryRemoteType.valueOf(value)
        } catch (exception: IllegalArgumentException) {
            throw JSONException("Unknown call type: $value")
        }
    }
}
