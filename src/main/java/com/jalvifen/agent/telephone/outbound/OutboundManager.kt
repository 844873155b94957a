/*
 * Declares outbound calling as an abstract StateMachine over Call, leaving every calling operation
 * for subclasses to implement.
 */
package com.jalvifen.agent.telephone.outbound

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine
import com.jalvifen.agent.telephone.Call

/**
 * The constructor does nothing itself; it only passes both arguments straight to StateMachine.
 */
abstract class OutboundManager(
        errorFactory: ErrorFactory,
        currentState: State<Call>
) : StateMachine<Call>(errorFactory, currentState) {

    abstract fun call(phoneNumber: String)
    abstract fun setup()
    abstract fun callToAgent(contactAgentId: String)
    abstract fun dial(phoneNumber: String)
}
