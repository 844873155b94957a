/*
 * Chooses which of three OAuth credential sets to use from the region held in regional
 * configuration persistence. The region is read on every call, so a stored region change applies
 * to the next caller.
 */
package com.jalvifen.agent.authorization

import com.jalvifen.agent.regionalconfiguration.persistence.RegionalConfigurationPersistence

internal class JalvifenOAuthClientCredentialsProvider(
        private val usCredentials: OAuthCredentials,
        private val caCredentials: OAuthCredentials,
        private val euCredentials: OAuthCredentials,
        private val regionalConfigurationPersistence: RegionalConfigurationPersistence
) : OAuthClientCredentialsProvider {

    override fun getCredentials(): OAuthCredentials {
        val region = regionalConfigurationPersistence
                .retrieveRegionalConfiguration()
                ?.region
        // Regions are matched by substring, and "td-ca" is tested before "td-eu". A region of
        // "x-td-eu-1" picks the EU set. A missing configuration, a missing region or any other
        // value falls back to US.
        return when {
            region == null -> usCredentials
            region.contains("td-ca") -> caCredentials
            region.contains("td-eu") -> euCredentials
            else -> usCredentials
        }
    }
}
