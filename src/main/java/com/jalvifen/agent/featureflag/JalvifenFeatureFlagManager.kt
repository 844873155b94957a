/*
 * Keeps the feature flags in step with the session: setup registers a session listener that clears
 * or loads the flags as the session changes. Flags are fetched in one call for every required
 * name, joined with commas, and stored as the LOADED value of this state machine; clearing moves
 * it back to IDLE with no value. Every state change runs through the dispatcher, so setup must be
 * called before any flags are loaded and lookups only see the last completed change.
 */
package com.jalvifen.agent.featureflag

import com.jalvifen.agent.session.Session
import com.jalvifen.agent.session.SessionManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name.IDLE
import com.jalvifen.agent.state.State.Name.LOADED
import com.jalvifen.agent.state.StateListener
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

class JalvifenFeatureFlagManager(
  private val sessionManager: SessionManager,
  private val featureFlagService: FeatureFlagService,
  private val featureFlagRepository: FeatureFlagRepository,
  private val dispatcher: Dispatcher,
  errorFactory: ErrorFactory,
  currentState: State<List<FeatureFlag>> = State(IDLE)
) : FeatureFlagManager(errorFactory, currentState) {

  companion object {
    const val TAG = "FeatureFlag"
  }

  override fun setup() {
    sessionManager.registerListener(object : StateListener<Session> {
      override fun onStateUpdate(state: State<Session>) {
        dispatcher.dispatch {
          // An idle session drops the flags; a loaded one fetches them only if none are held, so
          // repeated updates don't refetch, and drops them once it is not signed in and whitelisted.
          when {
            state.name == IDLE -> clearFlags()
            state.name == LOADED && (currentState.value == null || !state.value!!.isSuccessfullySignedInAndWhitelisted()) -> {
              if (state.value!!.isSuccessfullySignedInAndWhitelisted()) loadFeatureFlags()
              else clearFlags()
            }
          }
        }
      }
    })
  }

  override fun getFeatureFlagValue(featureName: String): Boolean {
    // Gives false both for an unknown name and while no flags are loaded, logging an error in
    // either case.
    val feature = currentState.value?.find { it.feature == featureName }
    return if (feature == null) {
      Woodstock.log(TAG, Logger.LogLevel.ERROR, "Error on getting feature flag named $featureName" )
      false
    } else {
      feature.flag
    }
  }

  override fun getRequiredFeatureFlags(): String {
    // With the Jalvifen repository this yields
    // "MOB_context_card,MOB_contacts_list,MOB_call_information_polling,MOB_digital_channels".
    return featureFlagRepository.getRequiredFeatureFlags().joinToString(",")
  }

  override fun clearFlags() {
    dispatcher.dispatch {
      moveToIdle(null)
    }
  }

  internal fun loadFeatureFlags() {
    // The machine enters LOADING before the fetch; the second block is given the failure, logs it
    // and moves the machine to error.
    dispatcher.dispatch({
      Woodstock.log(TAG, Logger.LogLevel.TRACE, "Loading Feature Flags" )

      moveToLoading()

      val featureFlags = featureFlagService.getFeatureFlags(getRequiredFeatureFlags())
      Woodstock.log(TAG, Logger.LogLevel.TRACE, "Feature Flags loaded $featureFlags" )
      moveToLoaded(featureFlags)
    }, {
      Woodstock.log(TAG, Logger.LogLevel.ERROR, it)
      moveToError(it)
    })
  }
}
