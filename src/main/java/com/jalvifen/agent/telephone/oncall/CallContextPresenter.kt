/*
 * Listens for call context state and, on the main dispatcher, shows or hides that context in the
 * view. The view is hidden unless the state is LOADED, the context feature flag is on, and at
 * least one entry has a non-blank key and value. Only those entries reach the view, in a copy of
 * the context.
 */
package com.jalvifen.agent.telephone.oncall

import com.jalvifen.agent.featureflag.FeatureFlagManager
import com.jalvifen.agent.featureflag.FeatureFlagRepository
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.context.Context
import com.jalvifen.agent.telephone.context.ContextViewModel

/**
 * Component responsible for communicate user context from call to UI.
 */
class CallContextPresenter(
    private val view: CallContextView,
    private val featureFlagManager: FeatureFlagManager,
    private val featureFlagRepository: FeatureFlagRepository,
    private val mainDispatcher: Dispatcher
) : StateListener<Context> {

    override fun onStateUpdate(state: State<Context>) {
        mainDispatcher.dispatch {
            // The flag is read on each update, so a flag change applies at the next state change.
            val isEnabled = featureFlagManager.getFeatureFlagValue(featureFlagRepository.contextFlag())

            if (state.name != State.Name.LOADED || !isEnabled) {
                view.hideContext()
                return@dispatch
            }

            if (state.value!!.empty) {
                view.hideContext()
                return@dispatch
            }

            val context = state.value!!.values.filter {
                // Example: entries a to "1" and b to " " keep only a.
                it.key.isNotBlank() && it.value.isNotBlank()
            }

            if (context.isEmpty()) {
                view.hideContext()
            } else {
                view.showContext(ContextViewModel(state.value!!.copy(values = context)))
            }
        }
    }
}
