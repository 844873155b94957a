/*
 * Keeps a contact search state (IDLE, LOADING, LOADED, ERROR) holding a ContactList, fed by a
 * contact service and by a store of recent search terms for the current agent. setup registers an
 * agent listener that fills agentId, and recent terms are only loaded or saved once that id is
 * non-empty. Most operations read currentState at call time, then run their work through
 * dispatcher.dispatch with a success block and an error block, and change state inside those
 * blocks. Every filtered search goes through searchContact, which also records the term as recent.
 * Call setup early, because agentId starts empty and persistence stays disabled until an agent
 * reaches LOADED.
 */
package com.jalvifen.agent.contactlist.search

import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.contact.ContactService
import com.jalvifen.agent.contactlist.ContactList
import com.jalvifen.agent.contactlist.ContactList.SearchFilter
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name.IDLE
import com.jalvifen.agent.state.State.Name.LOADED
import com.jalvifen.agent.state.State.Name.LOADING
import com.jalvifen.agent.state.StateListener
import com.jalvifen.woodstock.Logger.LogLevel.CUSTOMER
import com.jalvifen.woodstock.Logger.LogLevel.ERROR
import com.jalvifen.woodstock.Logger.LogLevel.TRACE
import com.jalvifen.woodstock.Woodstock

/**
 * Utility for management of contacts from Jalvifen, with support to search.
 */
class JalvifenContactSearchManager(
    private val agentManager: AgentManager,
    private val contactService: ContactService,
    private val contactSearchPersistence: ContactSearchPersistence,
    private val searchRecentSize: Int,
    private val clock: Clock,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    initialState: State<ContactList> = State(State.Name.IDLE, ContactList())
) : ContactSearchManager(errorFactory, initialState) {

    /**
     * Empty means no agent is known; only the listener in setup changes it.
     */
    private var agentId: String = ""

    /**
     * Both loading and saving recent terms check this first, so nothing touches persistence while
     * agentId is empty.
     */
    private fun isPersistenceNotAllowed() = agentId.isEmpty() // When agentId available, persistence allowed

    override fun setup() {
        agentManager.registerListener(object : StateListener<Agent> {
            override fun onStateUpdate(state: State<Agent>) {
                dispatcher.dispatch({
                    // Any state other than LOADED, including LOADING, clears the id and turns
                    // persistence off again.
                    if (state.name == LOADED) {
                        // This assumes a LOADED agent state always carries a value; a null would
                        // throw inside the dispatched block.
                        agentId = state.value!!.id
                        Woodstock.log(TAG, TRACE, "Successfully fetched agent with id $agentId")
                    } else {
                        agentId = ""
                        Woodstock.log(TAG, TRACE, "Failed to fetch agent.")
                    }
                })
            }
        })
    }

    override fun initContactList() {
        // Acts only from IDLE, so repeated calls do nothing until clearSearchResults resets the
        // state.
        if (currentState.name != IDLE) return
        moveToLoaded(value = ContactList())
        loadSearchRecentTerms()
    }

    override fun setSearchTerm(term: String) {
        val previousList = currentState.value!!
        // An empty term drops results and the filter, so the next detected search picks its filter
        // again; a non-empty term only replaces the term.
        val list = if (term.isEmpty()) previousList.copy(
            contactList = null,
            searchTerm = term,
            searchFilter = null
        ) else previousList.copy(
            searchTerm = term
        )
        // The state name is kept and only the value is swapped.
        when (currentState.name) {
            IDLE -> moveToIdle(value = list)
            LOADING -> moveToLoading(value = list)
            LOADED -> {
                moveToLoaded(value = list)
                // Recent terms are refreshed by prefix when no results are shown or the box is
                // cleared. For example, typing "jo" before any search loads terms starting with
                // "jo", but typing while results are listed does not.
                if (previousList.contactList == null || term.isEmpty()) {
                    loadSearchRecentTerms(startedBy = term)
                }
            }
            State.Name.ERROR -> {
                // This assumes an ERROR state always carries its error.
                moveToError(error = currentState.error!!, value = list)
                if (term.isEmpty()) {
                    loadSearchRecentTerms()
                }
            }
        }
    }

    override fun loadSearchRecentTerms(startedBy: String) {
        // Skipped while LOADING, so a running search or page load is not overwritten.
        if (currentState.name != LOADING && !isPersistenceNotAllowed()) {
            val previousList = currentState.value!!
            // The list is captured before dispatch, so its other fields reflect the state at call
            // time.
            val intermediateList = previousList.copy(searchTerm = startedBy)
            dispatcher.dispatch({
                Woodstock.log(
                    TAG,
                    TRACE,
                    "Loading search recent terms started by '$startedBy' for agent id: $agentId"
                )
                moveToLoading(value = intermediateList)
                val result = contactSearchPersistence.getSearchTerms(
                    agentId = agentId,
                    startedBy = startedBy,
                    limit = searchRecentSize
                )
                Woodstock.log(
                    TAG,
                    TRACE,
                    "Successfully loaded search recent terms $result (started by '$startedBy') for agent id: $agentId"
                )
                moveToLoaded(intermediateList.copy(searchRecentTerms = result))
            }, { error ->
                Woodstock.log(
                    TAG,
                    TRACE,
                    "Failed to load search recent terms started by '$startedBy' for agent id: $agentId."
                )
                Woodstock.log(TAG, ERROR, error)
                // On failure the state still returns to LOADED, and the recent terms copied from
                // the previous list stay in place.
                moveToLoaded(intermediateList)
            })
        }
    }

    /**
     * Saves the search term to the agent's recent search terms in background
     */
    private fun saveTermToRecent(term: String) {
        // Whitespace-only terms are rejected, but a valid term is stored untrimmed.
        if (term.trim().isBlank() || isPersistenceNotAllowed()) return
        dispatcher.dispatch({
            Woodstock.log(TAG, TRACE, "Saving '$term' in recent list of agent id: $agentId")
            contactSearchPersistence.saveTerm(
                agentId = agentId,
                term = term,
                timeStamp = clock.now()
            )
            Woodstock.log(TAG, TRACE, "Successfully saved '$term' in recent list of agent id: $agentId")
        }, { error ->
            Woodstock.log(TAG, TRACE, "Failed to save '$term' in recent list of agent id: $agentId")
            Woodstock.log(TAG, ERROR, error)
        })
    }

    override fun searchContactsByName(term: String) =
        searchContact(term, SearchFilter.NAME) { searchTerm -> contactService.getContactsListByName(searchTerm) }

    override fun loadMoreContacts() {
        if (currentState.name == LOADING) return
        val previousContactList =
            currentState.value ?: throw IllegalArgumentException("There's no current contactList!")
        // A blank nextPageUrl marks the last page.
        if (previousContactList.nextPageUrl.isBlank()) {
            Woodstock.log(TAG, TRACE, "There's no more pages to load.")
            return
        }
        Woodstock.log(TAG, CUSTOMER, "Loading more contacts")
        moveToLoading()
        Woodstock.log(TAG, TRACE, "Loading more contacts...")
        dispatcher.dispatch({
            val result = contactService.getContactsListNextPage(previousContactList.nextPageUrl)

            // Joins past and current contacts results
            val pastContacts = previousContactList.contactList!!
            val currentContacts = result.contactList!!
            // For example, 20 shown contacts plus a 20-contact page gives 40.
            val totalResults = pastContacts.size + currentContacts.size

            // Set total results to result
            moveToLoaded(
                value = previousContactList.copy(
                    contactList = pastContacts + currentContacts,
                    nextPageUrl = result.nextPageUrl,
                    searchFilter = previousContactList.searchFilter
                )
            )

            Woodstock.log(TAG, TRACE, "Successfully loaded more contacts. Currently $totalResults results.")
        }, { error ->
            Woodstock.log(TAG, TRACE, "Failed to load more contacts.")
            Woodstock.log(TAG, ERROR, error)
            // Listeners see the error first, then the state returns to LOADED, so paging can be
            // retried.
            moveToError(error)
            moveToLoaded()
        })
    }

    override fun clearSearchResults() {
        Woodstock.log(TAG, TRACE, "Cleared search results and recent terms.")
        // Resets to IDLE with an empty list, which lets initContactList run again.
        moveToIdle(value = ContactList())
    }


    override fun searchContactsWithSearchFilterDetection(searchTerm: String) {
        // Decides upon the current searchFilter and search term
        if (currentState.value!!.searchFilter != null) performReSearchWithSameFilter(
            searchTerm,
            currentState.value!!.searchFilter!!
        )
        else if (searchTerm.contains("@")) searchContactsByEmail(searchTerm)
        else if (searchTerm.any { it.isLetter() || it == '@' }.not()) searchContactsByPhone(searchTerm)
        else searchContactsByName(searchTerm)
    }

    override fun searchContactsByEmail(term: String) =
        searchContact(term, SearchFilter.EMAIL) { searchTerm -> contactService.getContactsListByEmail(searchTerm) }

    override fun searchContactsByPhone(term: String) =
        searchContact(term, SearchFilter.PHONE) { searchTerm -> contactService.getContactsListByPhone(searchTerm) }

    override fun searchContactsByCompany(term: String) =
        searchContact(term, SearchFilter.COMPANY) { searchTerm -> contactService.getContactsListByCompany(searchTerm) }


    private fun performReSearchWithSameFilter(searchTerm: String, searchFilter: SearchFilter) {
        // Repeats the search with the filter already in use, so refining a term keeps the same
        // kind of search.
        when (searchFilter) {
            SearchFilter.NAME -> searchContactsByName(searchTerm)
            SearchFilter.EMAIL -> searchContactsByEmail(searchTerm)
            SearchFilter.PHONE -> searchContactsByPhone(searchTerm)
            SearchFilter.COMPANY -> searchContactsByCompany(searchTerm)
        }
    }

    private fun searchContact(
        searchTerm: String,
        searchFilter: SearchFilter,
        searchServiceCall: (String) -> ContactList
    ) {
        // A new search is ignored while another load is running, not queued.
        if (currentState.name == LOADING) return
        val previousList = currentState.value!!
        // Results are cleared at once, so old matches are not shown beside the new term.
        val intermediateList = previousList.copy(contactList = null, searchTerm = searchTerm, searchFilter = searchFilter)
        dispatcher.dispatch({
            moveToLoading(value = intermediateList)
            // This dispatches its own separate work, so a failed save does not affect the search.
            saveTermToRecent(term = searchTerm)
            Woodstock.log(TAG, TRACE, "Performing search in contacts with term '$searchTerm'...")
            val result = searchServiceCall(searchTerm)
            // The stored value is the service's list with only the filter set, so the term and
            // recent terms come from whatever the service returned.
            moveToLoaded(value = result.copy(searchFilter = searchFilter))
            Woodstock.log(
                TAG,
                TRACE,
                "Successfully performed search with term '$searchTerm' and returned ${result.contactList!!.size} results."
            )
        }, { error ->
            Woodstock.log(TAG, TRACE, "Failed to perform search with term '$searchTerm'.")
            Woodstock.log(TAG, ERROR, error)
            moveToError(error = error)
        })
    }

    companion object {
        /**
         * Used as the tag for every log call in this class.
         */
        const val TAG = "ContactSearch"
    }
}
