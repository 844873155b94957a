/*
 * Stores the three regional configuration strings in SharedPreferences under keys passed to the
 * constructor. Retrieval rebuilds a configuration only when all three keys hold values. Save and
 * clear each change all three keys in one editor and commit synchronously. Read and save failures
 * are logged and rethrown as PersistenceException, while clear lets its exceptions propagate
 * unchanged.
 */
package com.jalvifen.agent.regionalconfiguration.persistence

import android.content.SharedPreferences
import com.jalvifen.agent.authorization.preferences.PersistenceException
import com.jalvifen.agent.regionalconfiguration.RegionalConfiguration
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

class SharedPreferencesRegionalConfigurationPersistence(
    private val targetIssuer: String,
    private val jalvifenRegion: String,
    private val targetGateway: String,
    private val sharedPreferences: SharedPreferences
) : RegionalConfigurationPersistence {

    override fun retrieveRegionalConfiguration(): RegionalConfiguration? {
        try {
            val targetIssuerValue = sharedPreferences.getString(targetIssuer, null);
            val jalvifenRegionValue = sharedPreferences.getString(jalvifenRegion, null)
            val targetGatewayValue = sharedPreferences.getString(targetGateway, null)
            // A partial entry, for example issuer and region present but gateway missing, yields
            // null rather than a configuration with gaps.
            return if (targetIssuerValue != null && jalvifenRegionValue != null && targetGatewayValue != null)
                RegionalConfiguration(targetIssuerValue, jalvifenRegionValue, targetGatewayValue) else null
        } catch (e: Exception) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Error reading from persistence: $e")
            throw PersistenceException()
        }
    }

    override fun saveRegionalConfiguration(regionalConfiguration: RegionalConfiguration) {
        try {
            // All three values go through one editor, so commit applies them together and writes
            // before returning.
            sharedPreferences.edit()
                .putString(targetIssuer, regionalConfiguration.issuer)
                .putString(jalvifenRegion, regionalConfiguration.region)
                .putString(targetGateway, regionalConfiguration.gateway)
                .commit()
        } catch (e: Exception) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Error saving in persistence: $e")
            throw PersistenceException()
        }
    }

    override fun clearRegionalConfiguration() {
        sharedPreferences.edit()
            .remove(targetIssuer)
            .remove(jalvifenRegion)
            .remove(targetGateway)
            .commit()
    }

    companion object {
        const val TAG = "RegionalConfigurationPersistence"
    }

}
