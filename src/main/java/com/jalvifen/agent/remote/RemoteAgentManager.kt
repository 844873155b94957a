/*
 * State machine over a RemoteAgentList whose subclasses implement initial loading, name search and
 * paging, while the constructor only forwards its error factory and starting state.
 */
package com.jalvifen.agent.remote

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class RemoteAgentManager(
    errorFactory: ErrorFactory,
    currentState: State<RemoteAgentList>
) : StateMachine<RemoteAgentList>(
    errorFactory, currentState
) {
    abstract fun loadAgents()

    abstract fun searchAgentByName(name: String)

    abstract fun loadMoreAgents()
}
