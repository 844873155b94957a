/*
 * A state machine over OnHold values that leaves setup and toggleOnHold for subclasses to
 * implement.
 */
package com.jalvifen.agent.telephone.hold

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class OnHoldManager(errorFactory: ErrorFactory, currentState: State<OnHold>) :
        StateMachine<OnHold>(errorFactory, currentState) {
    abstract fun setup()

    abstract fun toggleOnHold()
}
