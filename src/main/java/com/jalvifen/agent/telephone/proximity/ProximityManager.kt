/*
 * Base state machine over ProximitySensor values. Subclasses must supply setup, which starts
 * whatever feeds sensor changes.
 */
package com.jalvifen.agent.telephone.proximity

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class ProximityManager(errorFactory: ErrorFactory, currentState: State<ProximitySensor>) :
    StateMachine<ProximitySensor>(errorFactory, currentState) {

    abstract fun setup()
}
