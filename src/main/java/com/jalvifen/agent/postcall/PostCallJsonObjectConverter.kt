/*
 * Converts between JSON text and the post-call disposition models using org.json. Parsing goes
 * from parseDispositions to parseDispositionSet to parseDisposition. Each step reads a nested
 * "_embedded" array and builds the objects in array order. The private helpers let JSONException
 * propagate. Each public method catches it, logs it under TAG and rethrows it as ServiceException,
 * so callers only see ServiceException. convertToDispositionJson does the reverse for submission:
 * it builds one flat JSON object from the given strings.
 */
package com.jalvifen.agent.postcall

import com.jalvifen.agent.postcall.disposition.Disposition
import com.jalvifen.agent.postcall.disposition.DispositionSet
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class PostCallJsonObjectConverter : PostCallJsonConverter {

    @Throws(ServiceException::class)
    override fun parseDispositions(json: String): List<DispositionSet> {
        // A missing key or wrong type at any depth, including inside the helpers, ends up in the
        // catch below. No partial list is returned.
        try {
            val dispositionSetsArray = JSONObject(json)
                .getJSONObject("_embedded")
                .getJSONArray("disposition_sets")
            // An empty "disposition_sets" array gives an empty list, not an error. For example,
            // {"_embedded":{"disposition_sets":[]}} yields [].
            val dispositionSetList: MutableList<DispositionSet> = ArrayList()
            for (i in 0 until dispositionSetsArray.length()) {
                dispositionSetList.add(parseDispositionSet(dispositionSetsArray.getJSONObject(i)))
            }
            return dispositionSetList
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing dispositions exception: $e")
            throw ServiceException(e)
        }
    }

    @Throws(JSONException::class)
    private fun parseDispositionSet(json: JSONObject): DispositionSet {
        val dispositionList: MutableList<Disposition> = ArrayList()
        val dispositionArray = json
            .getJSONObject("_embedded")
            .getJSONArray("dispositions")
        for (i in 0 until dispositionArray.length()) {
            dispositionList.add(parseDisposition(dispositionArray.getJSONObject(i)))
        }
        // The nested dispositions are parsed before the set's own id and name are read. Either
        // kind of failure throws the same JSONException.
        return DispositionSet(
            id = json.getString("id"),
            name = json.getString("name"),
            dispositions = dispositionList
        )
    }

    @Throws(JSONException::class)
    private fun parseDisposition(json: JSONObject): Disposition {
        return Disposition(
            id = json.getString("id"),
            name = json.getString("name")
        )
    }


    override fun convertToDispositionJson(
        callId: String,
        dispositionSetId: String,
        dispositionId: String,
        notes: String,
        contactId: String,
        providerCallId: String,
        name: String
    ): String {
        // Every value is a non-null String, so put stores each one as a plain string field.
        return try {
            val dispositionJson = JSONObject()
            dispositionJson.put("interaction_id", callId)
            dispositionJson.put("disposition_set_id", dispositionSetId)
            dispositionJson.put("disposition_id", dispositionId)
            dispositionJson.put("description", notes)
            dispositionJson.put("contact_id", contactId)
            dispositionJson.put("call_sid", providerCallId)
            dispositionJson.put("call_disposition", name)
            // dispositionId is written twice, as "disposition_id" and as "disposition_code", so
            // both keys carry the same value.
            dispositionJson.put("disposition_code", dispositionId)
            dispositionJson.toString()
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Converting to disposition exception: $e")
            throw ServiceException(e)
        }
    }

    private companion object {
        private const val TAG = "PostCallConverter"
    }

}
