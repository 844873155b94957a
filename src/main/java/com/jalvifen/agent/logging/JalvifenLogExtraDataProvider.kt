/*
 * Supplies log extra data made of fixed app and device fields plus mutable account and agent
 * fields. getExtraData builds a new map on each call, so it reflects the latest agentId, accountId
 * and accountName. Those three start empty until they are set.
 */
package com.jalvifen.agent.logging

class JalvifenLogExtraDataProvider(
    private val appName: String,
    private val osVersion: String,
    private val deviceName: String,
    private val appVersion: String
) : LogExtraDataProvider {

    override fun getExtraData(): Map<String, String> {
        return mapOf(
            "appName" to appName,
            "osVersion" to osVersion,
            "deviceName" to deviceName,
            "appVersion" to appVersion,
            "accountId" to accountId,
            "agentId" to agentId,
            "accountName" to accountName
        )
    }

    override var agentId: String = ""
    override var accountId: String = ""
    override var accountName: String = ""
}
