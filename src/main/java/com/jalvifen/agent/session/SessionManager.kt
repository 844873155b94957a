/*
 * Declares session lifecycle operations on top of a StateMachine over Session state: setup,
 * clearing authorization, logout, and scheduling or removing a periodic authentication refresh.
 */
package com.jalvifen.agent.session

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class SessionManager(
  errorFactory: ErrorFactory,
  currentState: State<Session>
) : StateMachine<Session>(errorFactory, currentState) {

  abstract fun setup()

  abstract fun clearAuthorization()

  abstract fun logout()

  abstract fun scheduleAuthenticationRefresh(periodicTimeInMinutes: Long)

  abstract fun removeAuthenticationRefreshSchedule()

}
