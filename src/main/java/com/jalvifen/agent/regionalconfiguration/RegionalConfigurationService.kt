/*
 * Resolves an account name to its regional configuration and returns it directly.
 */
package com.jalvifen.agent.regionalconfiguration

interface RegionalConfigurationService {

    fun getRegionalConfiguration(accountName: String): RegionalConfiguration

}
