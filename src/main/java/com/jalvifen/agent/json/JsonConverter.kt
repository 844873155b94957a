/*
 * Declares the JSON conversions the agent needs. It parses service errors, tokens and ring group
 * lists, and it builds device registration and hold request bodies. The parse methods declare
 * ServiceException for bad input.
 */
package com.jalvifen.agent.json

import com.jalvifen.agent.account.http.JalvifenError
import com.jalvifen.agent.state.ServiceException

interface JsonConverter {
    @Throws(ServiceException::class)
    fun parseError(json: String): JalvifenError
    @Throws(ServiceException::class)
    fun parseVoiceToken(json: String): String
    @Throws(ServiceException::class)
    fun parseConversationsToken(json: String): String
    fun convertToDeviceJson(deviceToken: String, notificationService: String): String
    fun convertToDeviceJsonPolling(deviceToken: String, notificationService: String): String
    @Throws(ServiceException::class)
    fun parseRingGroups(json: String): List<String>
    fun convertToHoldJson(providerCallId: String): String
}
