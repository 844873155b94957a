/*
 * Reads a JSON object's "fields" array of display_name/value entries into a name-to-value map and
 * wraps it, with the given ids, in a Context. Any JSON error is logged and rethrown as
 * ServiceException, so callers only ever have to handle that one type.
 */
package com.jalvifen.agent.telephone.context.http

import com.jalvifen.agent.state.ServiceException
import com.jalvifen.agent.telephone.context.Context
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ContextJsonObjectConverter : ContextJsonConverter {

    private companion object {
        const val TAG = "ContextConverter"
    }

    @Throws(ServiceException::class)
    override fun parseContext(id: String, providerCallId: String, json: String): Context {
        try {
            val fields = JSONObject(json).getJSONArray("fields")
            val values = getContextValues(fields)
            return Context(id, providerCallId, values)
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing context exception: $e")
            throw ServiceException(e)
        }
    }

    @Throws(JSONException::class)
    private fun getContextValues(contextFields: JSONArray): Map<String, String> {
        val contextValues = mutableMapOf<String, String>()
        val fieldNumbers = contextFields.length()
        for (i in 0 until fieldNumbers) {
            val contextField = contextFields.getJSONObject(i)
            // A missing key or a non-object entry throws JSONException, which parseContext
            // converts.
            val name = contextField.getString("display_name")
            val value = contextField.getString("value")
            // A later field with the same display_name overwrites an earlier one, and an empty
            // array yields an empty map.
            contextValues[name] = value
        }
        return contextValues
    }
}
