/*
 * Base for a state machine whose state holds CallInformation; subclasses must supply setup.
 */
package com.jalvifen.agent.telephone.information

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class CallInformationManager constructor(
  errorFactory: ErrorFactory, currentState: State<CallInformation>
) :
  StateMachine<CallInformation>(errorFactory, currentState) {

  abstract fun setup()
}
