/*
 * Parses the agent JSON with org.json in this order: the statuses array through parseStatus, then
 * the permission ids, then the optional post_call block, then the plain fields. Every required
 * field is read with a get call, and a get call throws JSONException when its field is missing or
 * has the wrong type. That exception is logged and rethrown as ServiceException, so callers deal
 * with only one exception type.
 */
package com.jalvifen.agent.account.http

import com.jalvifen.agent.Name
import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.Status
import com.jalvifen.agent.postcall.PostCall
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads {"id", "account_id", "name", "role", "statuses": [{"id", "description", "type", "color",
 * "auto_select", "manual"}], "refresh_token_periodic_time_in_minutes", "permissions": [ids],
 * "post_call": {"inbound_enabled", "outbound_enabled"}}. Only "post_call" may be left out.
 */
class AgentJsonObjectConverter : AgentJsonConverter {

    @Throws(ServiceException::class)
    override fun parseAgent(json: String): Agent {
        try {
            val agentObject = JSONObject(json)

            val statusesArray = agentObject.getJSONArray("statuses")
            // Statuses keep their JSON order; an empty array gives an empty list.
            val statuses = (0 until statusesArray.length()).map { parseStatus(statusesArray.getJSONObject(it)) }

            // Permission ids this app does not know are skipped.
            val permissionsArray = agentObject.getJSONArray("permissions")
            val permissions = (0 until permissionsArray.length())
                .mapNotNull { Agent.Permission.get(permissionsArray.getString(it)) }

            // A missing post_call falls back to the defaults of PostCall(). A post_call that is
            // present but lacks either flag still fails the whole parse.
            val postCall = agentObject.optJSONObject("post_call")?.let {
                PostCall(
                    inboundEnabled = it.getBoolean("inbound_enabled"),
                    outboundEnabled = it.getBoolean("outbound_enabled")
                )
            } ?: PostCall()

            return Agent(
                id = agentObject.getString("id"),
                accountId = agentObject.getString("account_id"),
                name = Name(agentObject.getString("name")),
                role = agentObject.getString("role"),
                statuses = statuses,
                refreshTokenPeriodicTimeInMinutes = agentObject.getLong("refresh_token_periodic_time_in_minutes"),
                permissions = permissions,
                postCall = postCall
            )
        } catch (e: JSONException) {
            // Only JSONException is caught here, and the ServiceException keeps it as its cause.
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing agent exception: $e")
            throw ServiceException(e)
        }
    }

    private fun parseStatus(statusObject: JSONObject): Status {
        // Every status field, manual included, is required here, even though Status gives manual a
        // default. The type is matched without regard to case: "away" gives AWAY, and "lunch"
        // gives UNKNOWN.
        val type = statusObject.getString("type")
        return Status(
            id = statusObject.getString("id"),
            description = statusObject.getString("description"),
            // A type this app does not know counts as UNKNOWN.
            type = Status.Type.values().firstOrNull { it.name.equals(type, ignoreCase = true) } ?: Status.Type.UNKNOWN,
            color = statusObject.getString("color"),
            autoSelect = statusObject.getBoolean("auto_select"),
            manual = statusObject.getBoolean("manual")
        )
    }

    private companion object {
        const val TAG = "AgentConverter"
    }
}
