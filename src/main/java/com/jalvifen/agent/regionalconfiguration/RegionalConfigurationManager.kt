/*
 * Declares the state machine contract for loading and clearing regional configuration. Both
 * operations return Unit, so their outcome is reported through state transitions.
 */
package com.jalvifen.agent.regionalconfiguration

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class RegionalConfigurationManager(errorFactory: ErrorFactory,
                                            currentState: State<RegionalConfiguration>) : StateMachine<RegionalConfiguration>(errorFactory, currentState) {

    abstract fun getConfiguration(accountName: String)

    abstract fun clearConfiguration()

}
