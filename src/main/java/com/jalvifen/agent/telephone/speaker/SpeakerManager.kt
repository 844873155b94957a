/*
 * Declares the speaker state machine over Speaker values, with a setup step and a toggle request
 * left to subclasses.
 */
package com.jalvifen.agent.telephone.speaker

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class SpeakerManager(errorFactory: ErrorFactory, currentState: State<Speaker>) :
        StateMachine<Speaker>(errorFactory, currentState) {
    abstract fun setup()

    abstract fun toggleSpeaker()
}
