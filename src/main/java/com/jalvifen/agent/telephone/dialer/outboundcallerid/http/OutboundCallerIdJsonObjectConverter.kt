/*
 * Implements the converter with org.json. The parse methods read a root object whose
 * outbound_phones array is turned into CallerId objects by the shared getCallerIdList. The convert
 * methods write a single outbound_caller_id field. JSON failures are logged through Woodstock
 * under one tag and rethrown as ServiceException, so callers see that one exception type. The
 * class holds no state between calls.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid.http

import com.jalvifen.agent.state.ServiceException
import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId
import com.jalvifen.agent.telephone.dialer.outboundcallerid.FilteredCallerIds
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerId
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

import org.json.JSONException
import org.json.JSONObject

class OutboundCallerIdJsonObjectConverter : OutboundCallerIdJsonConverter {

    @Throws(ServiceException::class)
    override fun parseFilteredCallerIdList(json: String): FilteredCallerIds {
        try {
            val jsonObject = JSONObject(json)

            // selected_caller_id and its phone_number and display_name are all required here; a
            // missing key throws JSONException, unlike the optString used for list entries.
            val selectedCallerIdJsonObject = jsonObject.getJSONObject("selected_caller_id")
            val selectedCallerId = CallerId(selectedCallerIdJsonObject.getString("phone_number"),
                    selectedCallerIdJsonObject.getString("display_name"))

            // outbound_phones is also required; an empty array yields an empty list.
            val callerIdList = getCallerIdList(jsonObject)

            return FilteredCallerIds(selectedCallerId, callerIdList)

        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing filtered caller id list exception: $e")
            throw ServiceException(e)
        }
    }

    /**
     * For example, number 555 gives the body {"outbound_caller_id":"555"}.
     */
    override fun convertToOutboundCallerIdJson(number: String): String {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("outbound_caller_id", number)
            return jsonObject.toString()
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Converting to outbound caller id exception: $e")
            throw ServiceException(e)
        }
    }

    override fun convertToDefaultOutboundCallerIdJson(): String {
        try {
            val jsonObject = JSONObject()
            // The empty value is what distinguishes the default-selection body from a specific
            // number.
            jsonObject.put("outbound_caller_id", "")
            return jsonObject.toString()
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Converting to default outbound caller id exception: $e")
            throw ServiceException(e)
        }
    }

    @Throws(ServiceException::class)
    override fun parseSmsOutboundCallerId(json: String): SMSOutboundCallerId {
        try {
            val jsonObject = JSONObject(json)
            val callerIdList = getCallerIdList(jsonObject)
            // _links must be present, but next is optional; when the next key is missing,
            // optString returns the null fallback.
            val nextLink = jsonObject.getJSONObject("_links").optString("next", null)
            return SMSOutboundCallerId(
                    callerIdList,
                    nextPageUrl = nextLink)
        } catch (e: Exception) {
            // This catch takes any Exception, not only JSONException, so any failure here is
            // logged and wrapped the same way.
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing sms outbound caller id exception: $e")
            throw ServiceException(e)
        }
    }

    /**
     * Reads each outbound_phones entry in order; phone_number is required, while a missing
     * display_name becomes an empty string through optString, so CallerId.friendlyName then falls
     * back to the number.
     */
    @Throws(JSONException::class)
    private fun getCallerIdList(jsonObject: JSONObject): List<CallerId> {
        val callerIdList = ArrayList<CallerId>()

        val outboundPhonesJsonArray = jsonObject.getJSONArray("outbound_phones")
        val outboundPhonesCount = outboundPhonesJsonArray.length()
        if (outboundPhonesCount > 0) {
            for (i in 0 until outboundPhonesCount) {
                val outboundPhoneJsonObject = outboundPhonesJsonArray.getJSONObject(i)
                val callerId = CallerId(
                        number = outboundPhoneJsonObject.getString("phone_number"),
                        name = outboundPhoneJsonObject.optString("display_name")
                )
                callerIdList.add(callerId)
            }
        }

        return callerIdList
    }

    private companion object {
        const val TAG = "OutboundCallerIdConverter"
    }
}
