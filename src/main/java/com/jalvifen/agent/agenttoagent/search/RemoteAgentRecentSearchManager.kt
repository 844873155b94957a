/*
 * Base for a state machine whose state holds recent search terms; implementations load them,
 * optionally narrowed by startedBy (empty by default), and save new ones.
 */
package com.jalvifen.agent.agenttoagent.search

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class RemoteAgentRecentSearchManager(errorFactory: ErrorFactory, currentState: State<List<String>>) : StateMachine<List<String>>(errorFactory, currentState) {

    abstract fun setup()

    abstract fun saveSearchTerm(term: String)

    abstract fun loadSearchRecentTerms(startedBy: String = "")
}
