/*
 * Declares how regional configuration JSON text becomes a RegionalConfiguration, with
 * ServiceException signalling a parse failure.
 */
package com.jalvifen.agent.regionalconfiguration.http

import com.jalvifen.agent.regionalconfiguration.RegionalConfiguration
import com.jalvifen.agent.state.ServiceException

interface RegionalConfigurationJsonConverter {

    @Throws(ServiceException::class)
    fun parseRegionConfiguration(json: String): RegionalConfiguration
}
