/*
 * A state machine over Ringtone values with an added setup step. In JalvifenRingtoneManager, setup
 * loads the ringtone and attaches the telephone listener.
 */
package com.jalvifen.agent.telephone.ringtone

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class RingtoneManager(errorFactory: ErrorFactory, currentState: State<Ringtone>) : StateMachine<Ringtone>(errorFactory, currentState) {
    abstract fun setup()
}
