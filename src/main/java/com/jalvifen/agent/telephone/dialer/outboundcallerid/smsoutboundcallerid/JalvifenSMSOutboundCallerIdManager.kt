/*
 * Keeps an agent's SMS outbound caller-id list as a state machine. setup listens to conversation
 * state, and once conversations are loaded and enabled it records the agent id and starts the
 * first load. Loading runs through the dispatcher: it fetches the list from the service, lays any
 * selection stored for that agent over it, and moves to LOADED. Paging appends the next page to
 * the current list, and selecting saves the choice before publishing it. Load and select both read
 * agentId, so they need setup to have seen an enabled LOADED state first; otherwise the lateinit
 * read throws.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid

import com.jalvifen.agent.conversations.Conversations
import com.jalvifen.agent.conversations.ConversationsManager
import com.jalvifen.agent.conversations.LoadMoreOutboundCallerIdError
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

/**
 * Starts in IDLE unless a different initial state is injected.
 */
class JalvifenSMSOutboundCallerIdManager(
    private val conversationsManager: ConversationsManager,
    private val smsOutboundCallerIdService: SmsOutboundCallerIdService,
    private val smsOutboundCallerIdPersistence: SMSOutboundCallerIdPersistence,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    initialState: State<SMSOutboundCallerId> = State(State.Name.IDLE)
) : SMSOutboundCallerIdManager(errorFactory, initialState) {

    // Set once conversations are loaded and enabled
    private lateinit var agentId: String

    /**
     * Must run before any load or select call, because it is the only place agentId gets set.
     */
    override fun setup() {
        conversationsManager.registerListener(object : StateListener<Conversations> {
            override fun onStateUpdate(state: State<Conversations>) {
                // Updates in any other state are ignored, so agentId keeps its last value.
                if (state.name == State.Name.LOADED) {
                    // A LOADED conversations state is assumed to carry a value; if it does not,
                    // the !! throws.
                    val conversations = state.value!!
                    if (conversations.isEnabled) {
                        agentId = conversations.agentId
                        Woodstock.log(TAG, Logger.LogLevel.TRACE, "Conversations enabled, ready to load sms outbound caller ids")
                        // Every enabled LOADED update starts a fresh load, which replaces any
                        // pages already appended.
                        loadSMSOutboundCallerId()
                    } else {
                        Woodstock.log(TAG, Logger.LogLevel.TRACE, "Conversations disabled, unable to load sms outbound caller ids")
                    }
                }
            }
        })
    }

    /**
     * The first lambda does the work; the second receives whatever it threw.
     */
    override fun loadSMSOutboundCallerId() {
        dispatcher.dispatch({
            moveToLoading()
            var list = smsOutboundCallerIdService.getSMSOutboundCallerIds()
            val callerIdFromPersistence = smsOutboundCallerIdPersistence.retrieveSMSOutboundCallerId(agentId)
            if (callerIdFromPersistence != null) {
                Woodstock.log(TAG, Logger.LogLevel.TRACE, "Successfully loaded sms outbound caller id from persistence and service")
                // The stored selection overrides any selectedCallerId from the service; the list
                // itself is left unchanged.
                list = list.copy(selectedCallerId = callerIdFromPersistence)
            } else {
                Woodstock.log(TAG, Logger.LogLevel.TRACE, "Successfully loaded sms outbound caller id from service")
            }
            moveToLoaded(list)
        },
            {
                Woodstock.log(TAG, Logger.LogLevel.ERROR, "Error retrieving sms outbound caller id from service or from persistence: $it")
                moveToError(it)
                // The failure is published first, then the machine returns to IDLE so a later load
                // starts from a resting state.
                moveToIdle()
            })
    }

    override fun loadMoreSMSOutboundCallerId() {
        val currentList = currentState.value
        val nextPageUrl = currentList?.nextPageUrl
        // The call does nothing when there is no next page, no loaded value, or an empty list.
        if (nextPageUrl != null && currentList != null && !currentList.callerIdList.isEmpty()) {
            dispatcher.dispatch({
                moveToLoading()
                Woodstock.log(TAG, Logger.LogLevel.TRACE, "Loading more sms outbound caller id")
                val newSMSOutboundCallerId = smsOutboundCallerIdService.getMoreSMSOutboundCallerId(nextPageUrl)

                // Example: 20 loaded ids plus a page of 20 gives 40, and nextPageUrl becomes the
                // new page's URL. A null URL stops further paging. The current selection is
                // carried over.
                moveToLoaded(currentList.copy(callerIdList = currentList.callerIdList + newSMSOutboundCallerId.callerIdList, nextPageUrl = newSMSOutboundCallerId.nextPageUrl))
                Woodstock.log(TAG, Logger.LogLevel.TRACE, "Successfully loaded more sms outbound caller id")
            },
                {
                    Woodstock.log(TAG, Logger.LogLevel.ERROR, "Error loading more sms outbound caller id: $it")
                    // The error carries the list as it was before the attempt, so the pages
                    // already loaded are not lost.
                    moveToError(LoadMoreOutboundCallerIdError(currentList))
                })
        }
    }

    override fun selectOutboundCallerId(callerId: CallerId) {
        // Saving comes first, so if persistence throws, the published state is left as it was.
        saveSMSOutboundCallerId(callerId)
        val currentCallerIdList = currentState.value
        // With no current value this publishes LOADED with a null value.
        moveToLoaded(currentCallerIdList?.copy(selectedCallerId = callerId))
        Woodstock.log(TAG, Logger.LogLevel.TRACE, "Selected sms outbound caller id: $callerId")
    }

    private fun saveSMSOutboundCallerId(callerId: CallerId) {
        smsOutboundCallerIdPersistence.saveSMSOutboundCallerID(agentId, callerId)
        Woodstock.log(TAG, Logger.LogLevel.TRACE, "SMS Outbound caller id successfully saved in persistence")
    }

    companion object {
        const val TAG = "SmsOutboundCallerIdManager"
    }

}
