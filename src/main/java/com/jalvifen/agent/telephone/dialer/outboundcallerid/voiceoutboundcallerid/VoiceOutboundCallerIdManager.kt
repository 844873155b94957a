/*
 * Declares the operations a state machine over VoiceOutboundCallerId must supply: setup, checking
 * whether a change is allowed, loading, and choosing a specific or the default caller ID.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class VoiceOutboundCallerIdManager(
    errorFactory: ErrorFactory,
    currentState: State<VoiceOutboundCallerId>,
) : StateMachine<VoiceOutboundCallerId>(
    errorFactory,
    currentState
) {
    abstract fun setup()

    abstract fun canChangeOutboundCallerId(): Boolean

    abstract fun loadOutboundCallerId()

    abstract fun selectCallerId(number: String)

    abstract fun selectDefaultCallerId()
}
