/*
 * Stores recent search terms per agent and reads them back, filtered.
 */
package com.jalvifen.agent.agenttoagent.search

interface RemoteAgentSearchPersistence {
    fun saveTerm(agentId: String, term: String, timeStamp: Long)
    fun getSearchTerms(agentId: String, startedBy: String = "", limit: Int = 0): List<String>
}
