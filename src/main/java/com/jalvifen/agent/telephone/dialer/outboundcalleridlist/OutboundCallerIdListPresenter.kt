/*
 * Turns VoiceOutboundCallerId state updates into list view models and sends them to the view on
 * the main dispatcher. When there is no value or selection is disabled, it closes the list
 * instead. Both picking a number and cancelling end by navigating back from the list view.
 */
package com.jalvifen.agent.telephone.dialer.outboundcalleridlist

import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerId
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerIdManager

class OutboundCallerIdListPresenter(
    private val voiceOutboundCallerIdManager: VoiceOutboundCallerIdManager,
    private val navigator: Navigator,
    private val view: OutboundCallerIdListView,
    private val defaultName: String,
    private val mainDispatcher: Dispatcher,
    private val selectedStatusBackgroundResource: Int,
    private val unselectedStatusBackgroundResource: Int
) : StateListener<VoiceOutboundCallerId> {

    override fun onStateUpdate(state: State<VoiceOutboundCallerId>) {
        // State updates may arrive on any thread, and the view and navigator are UI objects, so
        // all handling is moved onto the main dispatcher.
        mainDispatcher.dispatch {
            val voiceOutboundCallerId = state.value
            // The comparison with true treats a null selectionEnabled the same as false, so the
            // list closes.
            if (voiceOutboundCallerId != null && voiceOutboundCallerId.selectionEnabled == true) {
                view.showOutboundCallerIdList(
                    OutboundCallerIdListViewModel(
                        voiceOutboundCallerId.callerIdList,
                        voiceOutboundCallerId.selectedCallerId,
                        defaultName,
                        state.name == State.Name.LOADING,
                        selectedStatusBackgroundResource,
                        unselectedStatusBackgroundResource
                    )
                )
            } else {
                navigator.navigateBackFromOutboundCallerIdListView()
            }
        }
    }

    fun selectNumber(callerIdItemViewModel: OutboundCallerIdItemViewModel) {
        // Only the default and regular item types are accepted; any other subtype throws before
        // navigation happens.
        when (callerIdItemViewModel) {
            is CallerIdDefaultItemViewModel -> {
                voiceOutboundCallerIdManager.selectDefaultCallerId()
            }
            is CallerIdRegularItemViewModel -> {
                voiceOutboundCallerIdManager.selectCallerId(callerIdItemViewModel.number)
            }
            else -> throw IllegalStateException("Only regular and default caller id view models supported.")
        }
        // Navigates back right after asking the manager to select, without waiting for the
        // resulting state update.
        navigator.navigateBackFromOutboundCallerIdListView()
    }

    fun cancel() {
        navigator.navigateBackFromOutboundCallerIdListView()
    }
}
