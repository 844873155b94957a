/*
 * Operations the presenter calls on the search screen, mostly issued in groups that hide the other
 * sections before showing one.
 */
package com.jalvifen.agent.agenttoagent.search

import com.jalvifen.agent.remote.RemoteAgentViewModel

interface AgentSearchListView {
    fun showAgents(list: List<RemoteAgentViewModel>)
    fun hideSearchRecentList()
    fun showRecentTerms(recentTerms: List<String>)
    fun hideAgentList()
    fun hideLoadingAndErrors()
    fun showLoading()
    fun showEmptyAgentsListWarning()
    fun showResultsError()
    fun hideKeyboard()
    fun removeSearchFocus()
    fun clearSelectedAgent()
    fun retryLastSearch()
    fun showAgentUnavailableErrorMessage()
}
