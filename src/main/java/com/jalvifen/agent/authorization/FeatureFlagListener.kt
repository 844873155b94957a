/*
 * Maps feature-flag state updates onto the account screen on the fragment's dispatcher. LOADING
 * shows the spinner, LOADED navigates to the main view, and ERROR stops loading and shows the
 * error toast; other states change nothing.
 */
package com.jalvifen.agent.authorization

import com.jalvifen.agent.featureflag.FeatureFlag
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name.ERROR
import com.jalvifen.agent.state.State.Name.LOADED
import com.jalvifen.agent.state.State.Name.LOADING
import com.jalvifen.agent.state.StateListener

internal class FeatureFlagListener(private val fragment: CompanyAccountFragment) : StateListener<List<FeatureFlag>> {

    override fun onStateUpdate(snapshot: State<List<FeatureFlag>>) {
        fragment.mainDispatcher.dispatch {
            when (snapshot.name) {
                LOADING -> {
                    fragment.showLoading()
                }
                LOADED -> {
                    // The flag values are not inspected; reaching LOADED alone triggers
                    // navigation.
                    fragment.navigator.navigateToMainView()
                }
                ERROR -> {
                    fragment.hideLoading()
                    fragment.showError()
                }
                else -> {

                }
            }
        }
    }
}
