/*
 * Watches agent state updates and reacts only to ERROR states that carry a ServiceException for
 * which isNotWhitelisted() is false: on the fragment's mainDispatcher it stops loading and shows
 * the error toast.
 */
package com.jalvifen.agent.authorization

import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name.ERROR
import com.jalvifen.agent.state.StateListener

internal class AgentListener(private val fragment: CompanyAccountFragment) : StateListener<Agent> {

    override fun onStateUpdate(state: State<Agent>) {
        fragment.mainDispatcher.dispatch {
            val error = state.error

            if (state.name == ERROR && error is ServiceException) {
                // Errors where isNotWhitelisted() returns true, and non-ServiceException errors,
                // cause no UI change here.
                if (!error.isNotWhitelisted()) {
                    fragment.hideLoading()
                    fragment.showError()
                }
            }
        }
    }
}
