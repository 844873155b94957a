/*
 * Base for a state machine whose value is the loaded feature flag list, adding setup, lookup and
 * clearing operations.
 */
package com.jalvifen.agent.featureflag

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class FeatureFlagManager(
  errorFactory: ErrorFactory,
  currentState: State<List<FeatureFlag>>
) : StateMachine<List<FeatureFlag>>(errorFactory, currentState) {
  abstract fun setup()
  abstract fun getFeatureFlagValue(featureName: String): Boolean
  abstract fun getRequiredFeatureFlags(): String
  abstract fun clearFlags()
}
