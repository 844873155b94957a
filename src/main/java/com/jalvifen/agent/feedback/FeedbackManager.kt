/*
 * A state machine over Feedback states whose concrete subclasses decide how submitted content is
 * handled.
 */
package com.jalvifen.agent.feedback

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class FeedbackManager(
    errorFactory: ErrorFactory,
    currentState: State<Feedback>
) : StateMachine<Feedback>(errorFactory, currentState) {

    abstract fun submit(content: String)
}
