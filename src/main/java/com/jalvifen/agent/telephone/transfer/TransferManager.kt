/*
 * Defines the operations of a state machine whose state holds a Transfer: blind or warm transfers
 * to an agent, a ring group or an external number, plus setup, cancel, reset, finish and adding
 * the contact to the call.
 */
package com.jalvifen.agent.telephone.transfer

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

/**
 * The error factory and initial state are passed straight to StateMachine.
 */
abstract class TransferManager(
    errorFactory: ErrorFactory,
    currentState: State<Transfer>
) : StateMachine<Transfer>(errorFactory, currentState) {

    abstract fun cancelTransfer()

    abstract fun resetTransfer()

    abstract fun finishTransfer()

    abstract fun addContactToCall()

    abstract fun blindTransferToAgent(agentId: String)

    abstract fun blindTransferToRingGroup(name: String)

    abstract fun blindTransferToExternalNumber(externalNumber: String)

    abstract fun warmTransferToAgent(agentId: String)

    abstract fun warmTransferToRingGroup(name: String)

    abstract fun warmTransferToExternalNumber(externalNumber: String)

    abstract fun setup()
}
