/*
 * Keeps a contact list that is enabled only when the contacts-list feature flag is on and the
 * latest loaded agent has READ_CONTACT permission, and fetches or pages contacts through the
 * contact service. setup registers listeners on the agent and feature-flag managers, and both hand
 * their work to the dispatcher. A loaded flag set re-checks visibility and then fetches the list,
 * while an IDLE flag set resets to an empty IDLE list. verifyContactsCanBeShown has to run before
 * getContactsList, because fetching is skipped while enabled is false. loadMoreContacts appends
 * the next page to the current list and keeps the newest page's nextPageUrl.
 */
package com.jalvifen.agent.contactlist

import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.Agent.Permission.READ_CONTACT
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.contact.ContactService
import com.jalvifen.agent.featureflag.FeatureFlag
import com.jalvifen.agent.featureflag.FeatureFlagManager
import com.jalvifen.agent.featureflag.FeatureFlagRepository
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name
import com.jalvifen.agent.state.StateListener
import com.jalvifen.woodstock.Logger.LogLevel.CUSTOMER
import com.jalvifen.woodstock.Logger.LogLevel.ERROR
import com.jalvifen.woodstock.Logger.LogLevel.TRACE
import com.jalvifen.woodstock.Woodstock.Companion.log

class JalvifenContactListManager(private val featureFlagManager: FeatureFlagManager,
                                 private val featureFlagRepository: FeatureFlagRepository,
                                 private val contactService: ContactService,
                                 private val agentManager: AgentManager,
                                 private val dispatcher: Dispatcher,
                                 errorFactory: ErrorFactory,
                                 initialState: State<ContactList> =
                                         State(Name.IDLE, ContactList()))
    : ContactListManager(errorFactory, initialState) {

    companion object {
        const val TAG = "ContactList"
    }

    /**
     * Written only inside dispatched work from the agent listener and read by
     * hasContactsReadPermission.
     */
    private var agent: Agent? = null

    /**
     * The agent listener stores the latest LOADED agent. Until one arrives, agent stays null and
     * the permission check fails.
     */
    override fun setup() {
        agentManager.registerListener(object : StateListener<Agent> {
            override fun onStateUpdate(state: State<Agent>) {
                dispatcher.dispatch(execute = {
                    if (state.name == Name.LOADED) {
                        // A LOADED agent state is assumed to carry a value; a null one throws
                        // here.
                        agent = state.value!!
                        // Flags that loaded before the agent left the list disabled, so
                        // visibility is checked again once the agent is known.
                        if (currentState.name != Name.IDLE && !currentState.value!!.enabled) {
                            verifyContactsCanBeShown()
                            getContactsList()
                        }
                    }
                })
            }
        })
        featureFlagManager.registerListener(object : StateListener<List<FeatureFlag>> {
            override fun onStateUpdate(state: State<List<FeatureFlag>>) {
                dispatcher.dispatch(execute = {
                    if (state.name == Name.LOADED) {
                        // This order matters: verifyContactsCanBeShown stores the new enabled
                        // value and leaves LOADING, so getContactsList sees both.
                        verifyContactsCanBeShown()
                        getContactsList()
                    } else if (state.name == Name.IDLE) {
                        // Dropping back to IDLE also stops the agent listener from re-checking,
                        // since that check requires a non-IDLE state.
                        clearContactsList()
                    }
                })
            }
        })
    }

    internal fun verifyContactsCanBeShown() {
        val featureFlagEnabled = isFeatureFlagEnabled()
        val hasContactsReadPermission = hasContactsReadPermission()
        log(TAG, TRACE, "Contacts list has feature flag enabled: $featureFlagEnabled")
        log(TAG, TRACE, "Contacts list, Agent has READ_CONTACT permission:  $hasContactsReadPermission")
        // Existing contacts are kept and only enabled changes; for example, flag on with no agent
        // yet gives true && false, so enabled is false.
        moveToLoaded(currentState.value!!.copy(enabled = featureFlagEnabled && hasContactsReadPermission))
    }

    private fun isFeatureFlagEnabled() =
            featureFlagManager.getFeatureFlagValue(featureFlagRepository.contactsListFlag())

    private fun hasContactsReadPermission() = agent?.permissions?.contains(READ_CONTACT) ?: false

    override fun getContactsList() {
        // The state value is captured before dispatch, so the fetch runs with the enabled value
        // from call time.
        if (currentState.name != Name.LOADING) {
            val value = currentState.value!!
            if (value.enabled) {
                dispatcher.dispatch(execute = {
                    moveToLoading()
                    log(TAG, TRACE, "Fetching contacts list...")
                    val contactsList = contactService.getContactsListByNameOrdered()
                    moveToLoaded(contactsList.copy(enabled = value.enabled))
                    log(TAG, TRACE, "Successfully fetched contacts list and returned ${contactsList.contactList!!.size} results.")
                }, error = { throwable ->
                    log(TAG, TRACE, "Failed to fetch contacts list.")
                    log(TAG, ERROR, throwable)
                    moveToError(throwable)
                    if (currentState.value!!.contactList?.isNotEmpty() == true) {
                        // Moves back to LOADED only when contacts were already shown, so the
                        // earlier list stays visible; an empty or null list leaves the manager in
                        // the error state.
                        moveToLoaded()
                    }
                })
            }
        }
    }

    override fun loadMoreContacts() {
        // Ignores the call while a fetch or page load is running, so pages are not requested
        // twice.
        if (currentState.name == Name.LOADING) {
            return
        }
        val contactList = requireNotNull(currentState.value) { "There's no current contactList!" }
        // A blank nextPageUrl means the last page has already been loaded.
        if (contactList.nextPageUrl.isBlank()) {
            log(TAG, TRACE, "There's no more pages to load.")
            return
        }
        log(TAG, CUSTOMER, "Loading more contacts")
        // Unlike getContactsList, this moves to LOADING before dispatching, so a second call made
        // before the work starts already hits the guard above.
        moveToLoading()
        log(TAG, TRACE, "Loading more contacts...")
        // Appends to the list snapshot taken before dispatch; for example, 20 loaded contacts plus
        // a 10-contact page gives 30 and the new page's URL. On failure the state goes to error
        // and then back to LOADED, keeping the earlier list.
        dispatcher.dispatch(execute = {
            val pagedContacts = contactService.getContactsListNextPage(contactList.nextPageUrl)
            moveToLoaded(contactList.copy(
                    contactList = contactList.contactList!! + pagedContacts.contactList!!,
                    nextPageUrl = pagedContacts.nextPageUrl))
            log(TAG, TRACE, "Successfully loaded more contacts. " +
                    "Currently ${contactList.contactList!!.size + pagedContacts.contactList!!.size} results.")
        }, error = { throwable ->
            log(TAG, TRACE, "Failed to load more contacts.")
            log(TAG, ERROR, throwable)
            moveToError(throwable)
            moveToLoaded()
        })
    }

    private fun clearContactsList() {
        log(TAG, TRACE, "Cleared contact list.")
        // Replaces the whole value with a new empty list, dropping the contacts and nextPageUrl.
        moveToIdle(ContactList())
    }

    override fun getState() = currentState

}
