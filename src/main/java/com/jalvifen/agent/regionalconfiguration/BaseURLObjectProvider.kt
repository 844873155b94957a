/*
 * Builds a base URL from the persisted regional configuration by joining the protocol, the gateway
 * and a trailing slash.
 */
package com.jalvifen.agent.regionalconfiguration

import com.jalvifen.agent.regionalconfiguration.persistence.RegionalConfigurationPersistence

internal class BaseURLObjectProvider(private val authorizationProtocol: String,
                                     private val regionalConfigurationPersistence: RegionalConfigurationPersistence) : BaseURLProvider {

    override fun getBaseUrl(): String {
        // The !! throws when nothing is persisted, so a configuration must be saved before this is
        // called.
        val configuration = regionalConfigurationPersistence.retrieveRegionalConfiguration()!!
        return "$authorizationProtocol${configuration.gateway}/"
    }
}
