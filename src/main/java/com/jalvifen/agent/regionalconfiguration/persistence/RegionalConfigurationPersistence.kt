/*
 * Defines storage for one regional configuration, with save and clear operations and a retrieve
 * that may return nothing.
 */
package com.jalvifen.agent.regionalconfiguration.persistence

import com.jalvifen.agent.regionalconfiguration.RegionalConfiguration

interface RegionalConfigurationPersistence {

    fun retrieveRegionalConfiguration(): RegionalConfiguration?

    fun saveRegionalConfiguration(regionalConfiguration: RegionalConfiguration)

    fun clearRegionalConfiguration()

}
