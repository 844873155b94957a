/*
 * Base type for the post-call state machine over PostCall values. It is built from an error
 * factory and an initial state. Subclasses supply the lifecycle operations that move between
 * states.
 */
package com.jalvifen.agent.postcall

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class PostCallManager(val errorFactory: ErrorFactory, currentState: State<PostCall>) :
    StateMachine<PostCall>(errorFactory, currentState) {

    abstract fun setup()

    abstract fun loadDispositions()

    abstract fun selectDisposition(dispositionSetId: String, dispositionId: String)

    abstract fun submit(notes: String)

    abstract fun discard()

    abstract fun clearPostCall()

}
