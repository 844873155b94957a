/*
 * Base state machine whose value is an OnCallAgent; subclasses must implement setup.
 */
package com.jalvifen.agent.telephone.oncall

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class OnCallAgentManager(errorFactory: ErrorFactory, currentState: State<OnCallAgent>) :
    StateMachine<OnCallAgent>(errorFactory, currentState) {


    abstract fun setup()

}
