/*
 * Pairs a feature name with whether that feature is on.
 */
package com.jalvifen.agent.featureflag

data class FeatureFlag(
  val feature: String,
  val flag: Boolean
)
