/*
 * Declares the backend operations for transfers: cancelling, blind and warm transfers to an agent,
 * external number or ring group, and adding a contact to a call. Only the blind variants also take
 * an interaction id.
 */
package com.jalvifen.agent.telephone.transfer

interface TransferService {
    fun cancelTransfer(agentCallId: String)
    fun blindTransferToAgent(agentCallId: String, agentId: String, interactionId: String)
    fun blindTransferToExternalNumber(
        agentCallId: String,
        externalNumber: String,
        interactionId: String
    )

    fun blindTransferToRingGroup(
        agentCallId: String,
        ringGroupName: String,
        interactionId: String
    )

    fun warmTransferToAgent(agentCallId: String, agentId: String)
    fun warmTransferToExternalNumber(agentCallId: String, externalNumber: String)
    fun warmTransferToRingGroup(agentCallId: String, ringGroupName: String)
    fun addContactToCall(callSid: String)
}
