/*
 * Fetches an account's regional configuration over HTTP. The URL provider builds the address from
 * the account name, the executor runs a GET request, and the converter parses the response body
 * text into a RegionalConfiguration.
 */
package com.jalvifen.agent.regionalconfiguration.http

import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.RegionalConfiguration
import com.jalvifen.agent.regionalconfiguration.RegionalConfigurationService
import okhttp3.Request

class HttpRegionalConfigurationService(
    private val regionalConfigurationUrlProvider: RegionalConfigurationUrlProvider,
    private val httpExecutor: OkHttpExecutor,
    private val jsonConverter: RegionalConfigurationJsonConverter
) : RegionalConfigurationService {

    override fun getRegionalConfiguration(accountName: String): RegionalConfiguration {
        val regionalConfigurationUrl = regionalConfigurationUrlProvider.getRegionalConfigurationUrl(accountName)
        val request = Request.Builder().url(regionalConfigurationUrl).build()
        val response = httpExecutor.execute(request)
        // The non-null assertion throws if the response has no body, so parsing is never reached
        // in that case.
        val body = response.body()!!
        return jsonConverter.parseRegionConfiguration(body.string())
    }

}
