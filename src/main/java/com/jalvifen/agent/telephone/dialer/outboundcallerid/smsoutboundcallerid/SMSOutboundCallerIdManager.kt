/*
 * Contract for the state machine that publishes SMS caller-id state. setup wires it to its inputs;
 * loading, loading more and selecting then drive the state through the machine's transitions.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine
import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId

abstract class SMSOutboundCallerIdManager(
    errorFactory: ErrorFactory,
    currentState: State<SMSOutboundCallerId>
) : StateMachine<SMSOutboundCallerId>(errorFactory, currentState) {
    abstract fun setup()
    abstract fun loadSMSOutboundCallerId()
    abstract fun loadMoreSMSOutboundCallerId()
    abstract fun selectOutboundCallerId(callerId: CallerId)
}
