/*
 * Base state machine over Countries; setup, search and selectCountry are all left to subclasses to
 * implement.
 */
package com.jalvifen.agent.country

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class CountryManager(errorFactory: ErrorFactory,
                                       currentState: State<Countries>
) : StateMachine<Countries>(errorFactory, currentState) {

    abstract fun setup()

    abstract fun search(filter: String)

    abstract fun selectCountry(iso2Code: String)
}
