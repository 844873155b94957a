/*
 * Supplies the address from which an account's regional configuration is fetched.
 */
package com.jalvifen.agent.regionalconfiguration.http

interface RegionalConfigurationUrlProvider {
    fun getRegionalConfigurationUrl(accountName: String): String
}
