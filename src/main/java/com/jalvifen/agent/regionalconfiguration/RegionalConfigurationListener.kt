/*
 * Receives the gateway whenever a new regional configuration is fetched.
 */
package com.jalvifen.agent.regionalconfiguration

interface RegionalConfigurationListener {

    fun onRegionChanged(regionGateway: String)

}
