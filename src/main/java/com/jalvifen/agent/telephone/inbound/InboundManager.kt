/*
 * Abstract state machine over the current Call; subclasses implement setup plus the accept and
 * reject actions for an inbound call.
 */
package com.jalvifen.agent.telephone.inbound

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine
import com.jalvifen.agent.telephone.Call

abstract class InboundManager(
    errorFactory: ErrorFactory,
    currentState: State<Call>
) : StateMachine<Call>(errorFactory, currentState) {

    abstract fun setup()

    abstract fun accept()

    abstract fun reject()
}
