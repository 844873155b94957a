/*
 * Renders VoiceOutboundCallerId state updates on a view, running every update through the main
 * dispatcher. LOADING shows an updating indicator. LOADED shows either the default caller ID or
 * the selected one, along with whether selection is enabled. For ERROR, a selection error keeps
 * the current value on screen and adds a selection error, while any other error shows the
 * not-available error. Other state names do nothing. Failures inside the dispatched block go to
 * the second lambda and are logged with TAG.
 */
package com.jalvifen.agent.telephone.dialer

import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.dialer.outboundcallerid.OutboundCallerIdError
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerId
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

class VoiceOutboundCallerIdPresenter(
    private val view: VoiceOutboundCallerIdView,
    private val mainDispatcher: Dispatcher
) : StateListener<VoiceOutboundCallerId> {

    companion object {
        const val TAG = "VoiceOutboundCallerIdPresenter"
    }

    override fun onStateUpdate(state: State<VoiceOutboundCallerId>) {
        mainDispatcher.dispatch({
            when (state.name) {
                State.Name.LOADING -> view.showUpdating()
                // A LOADED state must carry a value, and a null value throws NullPointerException.
                State.Name.LOADED -> showSelectedOutboundCallerId(state.value!!)
                State.Name.ERROR -> {
                    // A safe cast, so a null error or an error of another type falls through to
                    // the not-available branch.
                    val error = state.error as? OutboundCallerIdError

                    if (error?.isSelection() == true) {
                        // A selection error still carries the previous value, so the last caller
                        // ID stays visible under the error.
                        showSelectedOutboundCallerId(state.value!!)
                        showSelectionError()
                    } else {
                        showNotAvailableError()
                    }
                }
                else -> {}
            }
        }, {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, it)
        })
    }

    private fun showSelectedOutboundCallerId(outboundCallerId: VoiceOutboundCallerId) {
        // selectionEnabled must be non-null here, and selectedCallerId must be non-null whenever
        // the default is not selected.
        val selectionEnabled = outboundCallerId.selectionEnabled!!

        if (outboundCallerId.isDefaultSelected) view.showDefaultCallerId(selectionEnabled)
        else view.showCallerId(outboundCallerId.selectedCallerId!!.friendlyName, selectionEnabled)
    }

    private fun showNotAvailableError() {
        view.showNotAvailableError()
    }

    private fun showSelectionError() {
        view.showSelectionError()
    }
}
