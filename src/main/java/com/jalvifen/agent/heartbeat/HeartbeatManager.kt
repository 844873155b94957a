/*
 * Base for state machines that hold a Heartbeat; setup is where implementations attach the
 * listeners that drive it.
 */
package com.jalvifen.agent.heartbeat

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class HeartbeatManager(errorFactory: ErrorFactory,
                                currentState: State<Heartbeat>) : StateMachine<Heartbeat>(errorFactory,
        currentState) {

    abstract fun setup()
}
