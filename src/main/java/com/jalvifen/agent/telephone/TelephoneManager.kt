/*
 * Defines the telephone actions that a concrete state machine over Telephone states must
 * implement; the constructor hands the given state to StateMachine as its initial state.
 */
package com.jalvifen.agent.telephone

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine
import com.jalvifen.agent.telephone.transfer.Transfer

/**
 * A state machine that manages the states of a telephone
 */
abstract class TelephoneManager(
	errorFactory: ErrorFactory,
	currentState : State<Telephone>
) : StateMachine<Telephone>(
	errorFactory = errorFactory,
	initialState = currentState
) {
	abstract fun setup()
	abstract fun accept()
	abstract fun reject()
	abstract fun dial(phoneNumber: String)
	abstract fun call(phoneNumber: String)
	abstract fun hangUp()
	abstract fun toggleMute()
	abstract fun sendDigit(digit: String)
	abstract fun callToAgent(contactAgentId: String)

	/**
	 * The transfer defaults to null, so callers may invoke this with no argument.
	 */
	abstract fun updateTransferData(transfer: Transfer? = null)
}
