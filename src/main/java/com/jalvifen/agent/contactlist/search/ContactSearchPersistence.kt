/*
 * Saves search terms per agent with a timestamp and lists them back, optionally narrowed.
 */
package com.jalvifen.agent.contactlist.search

interface ContactSearchPersistence {

    fun saveTerm(agentId: String, term: String, timeStamp: Long)

    fun getSearchTerms(agentId: String, startedBy: String = "", limit: Int = 0): List<String>
}
