/*
 * Implements JsonConverter with org.json. Parse methods read fixed key paths from a response
 * string, and convert methods build small objects and serialize them. Every method catches
 * JSONException, logs it at ERROR under one shared tag and rethrows it wrapped in
 * ServiceException, so callers such as OkHttpExecutor handle a single exception type. The
 * converter keeps no state between calls.
 */
package com.jalvifen.agent.json

import com.jalvifen.agent.account.http.JalvifenError
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonObjectConverter : JsonConverter {

    @Throws(ServiceException::class)
    override fun parseError(json: String): JalvifenError {
        return try {
            val errorObject = JSONObject(json)
            val code = errorObject.getString("code")
            val message = errorObject.getString("message")

            JalvifenError(code, message)

        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing error exception: $e")
            throw ServiceException(e)
        }
    }

    @Throws(ServiceException::class)
    override fun parseVoiceToken(json: String): String {
        return try {
            val tokenResponse = JSONObject(json)

            // The token sits at credentials.access_token, so {"credentials":{"access_token":"t"}}
            // yields t.
            tokenResponse.getJSONObject("credentials").getString("access_token")

        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing voice token exception: $e")
            throw ServiceException(e)
        }
    }

    @Throws(ServiceException::class)
    override fun parseConversationsToken(json: String): String {
        return try {
            val tokenResponse = JSONObject(json)

            // The conversations token sits one level deeper than the voice token, under
            // credentials.chat.access_token.
            tokenResponse.getJSONObject("credentials").getJSONObject("chat").getString("access_token")

        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing conversations token exception: $e")
            throw ServiceException(e)
        }
    }

    /**
     * Builds
     * {"push_information":{"push_notification_service":service,"push_notification_token":token}},
     * nesting both values under one wrapper key.
     */
    override fun convertToDeviceJson(deviceToken: String, notificationService: String): String {
        return try {
            val pushInformation = JSONObject()
            pushInformation.put("push_notification_service", notificationService)
            pushInformation.put("push_notification_token", deviceToken)

            val json = JSONObject()
            json.put("push_information", pushInformation)

            json.toString()

        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Converting to device exception: $e")
            throw ServiceException(e)
        }
    }

    override fun convertToDeviceJsonPolling(
        deviceToken: String,
        notificationService: String
    ): String {
        return try {
            val pushInformation = JSONObject()
            pushInformation.put("push_notification_service", notificationService)
            pushInformation.put("push_notification_token", deviceToken)
            // This is the only difference from convertToDeviceJson: call_information_push is added
            // and set to false.
            pushInformation.put("call_information_push", false)

            val json = JSONObject()
            json.put("push_information", pushInformation)

            json.toString()

        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Converting to device polling exception: $e")
            throw ServiceException(e)
        }
    }

    @Throws(ServiceException::class)
    override fun parseRingGroups(json: String): List<String> {
        return try {
            // The input must be a top-level array, and an empty array yields an empty list.
            val ringGroupsArray = JSONArray(json)
            val ringGroups: MutableList<String> = mutableListOf()

            for (i in 0 until ringGroupsArray.length()) {
                // An element that getString rejects aborts the whole parse rather than being
                // skipped.
                ringGroups.add(ringGroupsArray.getString(i))
            }

            ringGroups

        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing ring groups exception: $e")
            throw ServiceException(e)
        }
    }

    override fun convertToHoldJson(providerCallId: String): String {
        return try {
            val json = JSONObject()
            // The provider call id is sent under call_sid, so an id of abc becomes
            // {"call_sid":"abc"}.
            json.put("call_sid", providerCallId)

            json.toString()

        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Converting to hold exception: $e")
            throw ServiceException(e)
        }
    }

    /**
     * This tag is shared by every error log this class writes.
     */
    private companion object {
        const val TAG = "JsonConverter"
    }
}
