/*
 * Builds the regional configuration URL by joining fixed parts with the account name.
 */
package com.jalvifen.agent.regionalconfiguration.http

class RegionalConfigurationUrlObjectProvider(
    private val authorizationProtocol: String,
    private val urlHostSuffix: String
) : RegionalConfigurationUrlProvider {

    override fun getRegionalConfigurationUrl(accountName: String): String {
        return authorizationProtocol + "account" + urlHostSuffix + "/accounts/" + accountName + "/entrypoint"
    }

}
