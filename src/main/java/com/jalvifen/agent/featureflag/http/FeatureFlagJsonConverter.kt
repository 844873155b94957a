/*
 * Contract for turning a feature-flag JSON string into flags, failing with ServiceException.
 */
package com.jalvifen.agent.featureflag.http

import com.jalvifen.agent.featureflag.FeatureFlag
import com.jalvifen.agent.state.ServiceException

interface FeatureFlagJsonConverter {
    @Throws(ServiceException::class)
    fun parseFeatureFlags(json: String): List<FeatureFlag>
}
