/*
 * Base for state machines whose state holds a Context; subclasses implement setup, where
 * JalvifenContextManager registers its listeners.
 */
package com.jalvifen.agent.telephone.context

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class ContextManager(errorFactory: ErrorFactory, currentState: State<Context>) :
    StateMachine<Context>(errorFactory, currentState) {

    abstract fun setup()

}
