/*
 * Holds the issuer, region and gateway resolved for an account.
 */
package com.jalvifen.agent.regionalconfiguration

data class RegionalConfiguration(
        val issuer: String,
        val region: String,
        val gateway: String
)
