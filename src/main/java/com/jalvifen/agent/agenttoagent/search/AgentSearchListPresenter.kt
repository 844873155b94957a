/*
 * Drives the agent search screen: while a view is attached it listens to the recent-search,
 * remote-agent and telephone managers and turns their state updates into show and hide calls on
 * the view. Searches and recent-term lookups go out through the managers, and their results come
 * back only through the listener classes. The isSearchSubmitted flag is shared by both paths:
 * loaded recent terms take over the screen only before a search is submitted, and loaded agents
 * are shown only after one. Recent-term and agent-list updates are posted through the dispatcher,
 * while telephone errors call the view directly.
 */
package com.jalvifen.agent.agenttoagent.search

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.agenttoagent.AgentUnavailableForCallError
import com.jalvifen.agent.remote.RemoteAgent
import com.jalvifen.agent.remote.RemoteAgentList
import com.jalvifen.agent.remote.RemoteAgentManager
import com.jalvifen.agent.remote.RemoteAgentViewModel
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager

class AgentSearchListPresenter(private val remoteAgentRecentSearchManager: RemoteAgentRecentSearchManager,
                               private val remoteAgentManager: RemoteAgentManager,
                               private val telephoneManager: TelephoneManager,
                               private val dispatcher: Dispatcher,
                               private val searchTermMinSize: Int) : BasePresenter<AgentSearchListView>() {

    /**
     * Set by searchAgent and otherwise changed only through the searchSubmitted setter; it decides
     * whether loaded recent terms or loaded agents may take over the screen.
     */
    private var isSearchSubmitted: Boolean = false

    var searchSubmitted: Boolean
        get() = isSearchSubmitted
        set(value) {
            isSearchSubmitted = value
        }

    /**
     * Each listener is created once and reused, so the instance passed to registerListener is the
     * same one later passed to unregisterListener.
     */
    private val agentRecentSearchListener by lazy { AgentRecentSearchListener(this) }
    private val remoteAgentManagerListener by lazy { RemoteAgentManagerListener(this) }
    private val telephoneManagerListener by lazy { TelephoneManagerListener(this) }

    override fun addListener(view: AgentSearchListView) {
        super.addListener(view)
        // Requests the unfiltered recent terms each time a view attaches; the result reaches the
        // view through agentRecentSearchListener.
        remoteAgentRecentSearchManager.loadSearchRecentTerms()
        remoteAgentRecentSearchManager.registerListener(agentRecentSearchListener)
        remoteAgentManager.registerListener(remoteAgentManagerListener)
        telephoneManager.registerListener(telephoneManagerListener)
    }

    override fun removeListener() {
        remoteAgentRecentSearchManager.unregisterListener(agentRecentSearchListener)
        remoteAgentManager.unregisterListener(remoteAgentManagerListener)
        telephoneManager.unregisterListener(telephoneManagerListener)
        super.removeListener()
    }

    private class AgentRecentSearchListener(private val presenter: AgentSearchListPresenter) : StateListener<List<String>> {

        override fun onStateUpdate(state: State<List<String>>) {
            presenter.dispatcher.dispatch {
                when (state.name) {
                    State.Name.LOADED -> {
                        if (!presenter.isSearchSubmitted) {
                            // A LOADED state is expected to carry a value; a null here throws.
                            val recentTerms = state.value!!
                            presenter.view?.apply {
                                hideLoadingAndErrors()
                                hideAgentList()
                                showRecentTerms(recentTerms)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private class TelephoneManagerListener(private val presenter: AgentSearchListPresenter) : StateListener<Telephone> {

        override fun onStateUpdate(state: State<Telephone>) {

            // Only an AgentUnavailableForCallError is handled: the view reports it, drops the
            // selected agent and repeats its last search, and every other state is ignored.
            if (state.name == State.Name.ERROR && state.error is AgentUnavailableForCallError) {
                presenter.view?.run {
                    showAgentUnavailableErrorMessage()
                    clearSelectedAgent()
                    retryLastSearch()
                }
            }

        }
    }

    private class RemoteAgentManagerListener(private val presenter: AgentSearchListPresenter) : StateListener<RemoteAgentList> {

        override fun onStateUpdate(state: State<RemoteAgentList>) {
            presenter.dispatcher.dispatch {
                when (state.name) {
                    State.Name.IDLE -> {
                        presenter.view?.apply {
                            hideSearchRecentList()
                            hideAgentList()
                            showLoading()
                        }
                    }
                    State.Name.LOADING -> {
                        presenter.view?.apply {
                            hideSearchRecentList()
                            hideAgentList()
                            showLoading()
                        }
                    }
                    State.Name.LOADED -> {
                        val agentList = state.value!!
                        val remoteAgentList = agentList.remoteAgentList
                        // An empty or null list shows the warning whether or not a search was
                        // submitted, while a non-empty list loaded before any search leaves the
                        // view unchanged.
                        if (remoteAgentList == null || remoteAgentList.isEmpty()) {
                            presenter.view?.apply {
                                hideSearchRecentList()
                                hideAgentList()
                                showEmptyAgentsListWarning()
                            }
                        } else if (presenter.isSearchSubmitted) {
                            presenter.view?.apply {
                                hideSearchRecentList()
                                hideLoadingAndErrors()

                                // Collected into a list typed as the base view model, which is the
                                // type showAgents takes.
                                val list: MutableList<RemoteAgentViewModel> = mutableListOf()
                                list.addAll(presenter.convertAgentListToViewModels(remoteAgentList))
                                showAgents(list)
                            }
                        }
                    }
                    State.Name.ERROR -> {
                        presenter.view?.apply {
                            hideSearchRecentList()
                            hideAgentList()
                            showResultsError()
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    fun searchAgent(query: String) {
        // Invalid queries are dropped silently, leaving focus, keyboard and the submitted flag as
        // they were.
        if (!isSearchTermValid(query)) {
            return
        }

        view?.removeSearchFocus()
        view?.hideKeyboard()

        // Set before the search starts so that the LOADED update it produces passes the
        // isSearchSubmitted check.
        isSearchSubmitted = true
        remoteAgentManager.searchAgentByName(query)
    }

    fun getSearchRecent(term: String) {
        // Narrows the recent terms by this term; the result reaches the view through
        // agentRecentSearchListener.
        remoteAgentRecentSearchManager.loadSearchRecentTerms(term)
    }

    fun saveSearchTerm(term: String) {
        if (isSearchTermValid(term)) {
            remoteAgentRecentSearchManager.saveSearchTerm(term)
        }
    }

    /**
     * Length counts whitespace: with searchTermMinSize 3, "ab" and "   " fail, while " ab" passes
     * because it is not blank and has length 3.
     */
    private fun isSearchTermValid(searchTerm: String): Boolean = searchTerm.isNotBlank() && searchTerm.length >= searchTermMinSize

    fun callToAgent(contactAgentId: String) {
        telephoneManager.callToAgent(contactAgentId)
    }

    fun resetSearchList() {
        // Reloads the full agent list without clearing isSearchSubmitted, so the reloaded agents
        // are shown if a search was already submitted.
        remoteAgentManager.loadAgents()
    }

    /**
     * Wraps each RemoteAgent in RemoteAgentViewModel.Agent, keeping the order.
     */
    internal fun convertAgentListToViewModels(agentsList: List<RemoteAgent>): List<RemoteAgentViewModel.Agent> = agentsList.map { RemoteAgentViewModel.Agent(it) }
}
