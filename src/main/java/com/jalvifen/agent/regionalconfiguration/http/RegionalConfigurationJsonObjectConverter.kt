/*
 * Parses regional configuration JSON with org.json by reading three string fields into a
 * RegionalConfiguration, and turns any failure into a logged ServiceException.
 */
package com.jalvifen.agent.regionalconfiguration.http

import com.jalvifen.agent.regionalconfiguration.RegionalConfiguration
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock
import org.json.JSONObject

class RegionalConfigurationJsonObjectConverter : RegionalConfigurationJsonConverter {

    @Throws(ServiceException::class)
    override fun parseRegionConfiguration(json: String): RegionalConfiguration {
        try {
            val jsonObject = JSONObject(json)
            // getString throws when a key is missing, so all three fields are required, and that
            // exception lands in the catch below.
            val issuer = jsonObject.getString("target_issuer")
            val region = jsonObject.getString("td_region")
            val gateway = jsonObject.getString("target_gateway")
            return RegionalConfiguration(issuer, region, gateway)
        } catch (e: Exception) {
            // Any exception, including malformed JSON, is logged and rewrapped, so callers only
            // ever see ServiceException.
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing regional configuration exception: $e")
            throw ServiceException(e)
        }
    }

    private companion object {
        const val TAG = "RegionalConfigurationConverter"
    }

}
