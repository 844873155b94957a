/*
 * Keeps the agent's voice outbound caller id state: the caller ids the agent may choose from,
 * whether choosing is allowed, and which number is selected. setup hooks the agent manager so that
 * each LOADED agent state triggers a fresh load from the service. A selection is sent to the
 * service while the state already shows the chosen number. Selection calls need a loaded state,
 * because they dereference the current value and its selectionEnabled flag with !! before
 * dispatching. Every service call runs inside a dispatcher block whose second lambda handles
 * failures.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid

import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.OutboundCallerEvent
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.dialer.outboundcallerid.OutboundCallerIdError
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock

class JalvifenVoiceOutboundCallerIdManager(
    private val agentManager: AgentManager,
    private val voiceOutboundCallerIdService: VoiceOutboundCallerIdService,
    private val dispatcher: Dispatcher,
    private val analyticsService: AnalyticsService,
    errorFactory: ErrorFactory,
    currentState: State<VoiceOutboundCallerId> =
        State(State.Name.IDLE)
) : VoiceOutboundCallerIdManager(errorFactory, currentState) {

    override fun setup() {
        agentManager.registerListener(object : StateListener<Agent> {
            override fun onStateUpdate(state: State<Agent>) {
                // Reloads on every change to LOADED, not only the first one, so each agent reload
                // refreshes the caller id list.
                if (state.name == State.Name.LOADED) {
                    loadOutboundCallerId()
                }
            }
        })
    }

    private fun loadRemoteFilteredOutboundCallerId(): VoiceOutboundCallerId {
        val remoteFilteredOutboundCallerId = voiceOutboundCallerIdService.getFilteredCallerIdList()

        // Selection counts as enabled only when the service returns at least one caller id. A
        // blank selected number means no specific caller id is chosen, which matches the empty
        // string written by selectDefaultCallerId.
        val selectionEnabled = remoteFilteredOutboundCallerId.allCallerIds.isNotEmpty()
        val outboundCallerIdSelected =
            remoteFilteredOutboundCallerId.selectedCallerId.number.isNotBlank()
        val allowedCallerIdList =
            if (selectionEnabled) remoteFilteredOutboundCallerId.allCallerIds else emptyList()

        Woodstock.log(
            TAG, LogLevel.TRACE,
            "Outbound caller id selection enabled: $selectionEnabled and" +
                " current selected number selected: $outboundCallerIdSelected"
        )

        return VoiceOutboundCallerId(
            selectionEnabled = selectionEnabled,
            selectedNumber = remoteFilteredOutboundCallerId.selectedCallerId.number,
            callerIdList = allowedCallerIdList
        )
    }

    override fun loadOutboundCallerId() {
        dispatcher.dispatch({
            moveToLoading()
            val filteredVoiceOutboundCallerId = loadRemoteFilteredOutboundCallerId()
            moveToLoaded(filteredVoiceOutboundCallerId)
            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Voice outbound caller id successfully loaded"
            )
        }, {
            moveToError(it)
            Woodstock.log(
                TAG,
                LogLevel.ERROR,
                "Failed to load outbound caller id"
            )
        })
    }

    override fun selectCallerId(number: String) {
        // Throws before anything is dispatched if there is no state value or if selectionEnabled
        // is null.
        val state = currentState.value!!
        if (!state.selectionEnabled!!) return

        dispatcher.dispatch({
            // A number missing from the loaded list throws here, inside the block, so it ends in
            // the failure lambda instead of a selection.
            val callerId = state.findCallerId(number)!!
            // The loading state already carries the new number, so observers see the choice before
            // the service confirms it.
            val stateWithLoadingInfo = state.copy(selectedNumber = callerId.number)
            moveToLoading(stateWithLoadingInfo)
            voiceOutboundCallerIdService.selectCallerId(callerId.number)
            analyticsService.logEvent(OutboundCallerEvent(callerId.friendlyName))
            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Voice Outbound caller id successfully selected"
            )
            moveToLoaded()
        }, {
            moveToError(OutboundCallerIdError(
                selection = true
            ))
            // After the selection error is published, this restores the snapshot taken before
            // dispatch and undoes the number shown while loading.
            moveToLoaded(state)
            Woodstock.log(
                TAG, LogLevel.ERROR,
                "Failed to select voice outbound caller id: $it"
            )
        })
    }

    override fun selectDefaultCallerId() {
        val state = currentState.value!!
        if (!state.selectionEnabled!!) return

        dispatcher.dispatch({
            // An empty selectedNumber stands for the default caller id, the same blank value that
            // loadRemoteFilteredOutboundCallerId reads as no selection.
            val stateWithLoadingInfo = state.copy(selectedNumber = "")
            moveToLoading(stateWithLoadingInfo)
            voiceOutboundCallerIdService.selectDefaultCallerId()
            moveToLoaded()
            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Default voice outbound caller id successfully selected"
            )
        }, {
            moveToError(OutboundCallerIdError(
                selection = true
            ))
            moveToLoaded(state)
            Woodstock.log(
                TAG,
                LogLevel.ERROR,
                "Failed to select default voice outbound caller id: $it"
            )
        })
    }

    /**
     * False when there is no state or the list is null or empty, as it is whenever selection is
     * disabled.
     */
    override fun canChangeOutboundCallerId() = !currentState.value?.callerIdList.isNullOrEmpty()

    companion object {
        const val TAG = "VoiceOutboundCallerId"
    }
}
