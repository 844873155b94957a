/*
 * Fetches flag values for a comma-separated list of feature names.
 */
package com.jalvifen.agent.featureflag

interface FeatureFlagService {
  fun getFeatureFlags(featureFlags: String): List<FeatureFlag>
}
