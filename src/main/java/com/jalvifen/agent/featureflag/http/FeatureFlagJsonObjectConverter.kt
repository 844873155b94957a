/*
 * Reads a JSON object that maps flag names to booleans into one FeatureFlag per key; for example
 * {"a":true,"b":false} yields FeatureFlag("a", true) and FeatureFlag("b", false). Any JSON error
 * is logged and rethrown as ServiceException, so callers never receive a partial list.
 */
package com.jalvifen.agent.featureflag.http

import com.jalvifen.agent.featureflag.FeatureFlag
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock
import org.json.JSONException
import org.json.JSONObject

class FeatureFlagJsonObjectConverter : FeatureFlagJsonConverter {

    @Throws(ServiceException::class)
    override fun parseFeatureFlags(json: String): List<FeatureFlag> {
        try {

            val result = mutableListOf<FeatureFlag>()
            val featureFlagJson = JSONObject(json)

            val nameValueMapKeys = featureFlagJson.keys()

            //For each flag on the list, check which are on and which are off
            while (nameValueMapKeys.hasNext()) {
                val flagName = nameValueMapKeys.next()
                // A value that is not a boolean throws here and fails the whole parse rather than
                // skipping that flag.
                val isEnabled = featureFlagJson.getBoolean(flagName)
                result.add(FeatureFlag(flagName, isEnabled))
            }

            return result
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing feature flags exception: $e")
            throw ServiceException(e)
        }
    }

    private companion object {

        const val TAG = "FeatureFlagConverter"

    }
}
