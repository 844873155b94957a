/*
 * Fetches the requested feature flags over HTTP and passes the response body to the injected JSON
 * converter. The URL is the regional base URL plus a fixed path, with the flags string as the
 * query value.
 */
package com.jalvifen.agent.featureflag.http

import com.jalvifen.agent.featureflag.FeatureFlag
import com.jalvifen.agent.featureflag.FeatureFlagService
import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import okhttp3.Request

class HttpFeatureFlagService(private val baseUrlProvider: BaseURLProvider,
                             private val httpExecutor: OkHttpExecutor,
                             private val jsonConverter: FeatureFlagJsonConverter
) : FeatureFlagService {

    override fun getFeatureFlags(featureFlags: String): List<FeatureFlag> {
        // The base URL must end with a slash because the path is concatenated directly onto it.
        val request = Request.Builder().url(baseUrlProvider.getBaseUrl() + "callbar/mobile-app/feature-flag?flags=" + featureFlags).build()

        val json: String = httpExecutor.execute(request).body()!!.string()
        return jsonConverter.parseFeatureFlags(json)
    }
}
