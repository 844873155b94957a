/*
 * Call value for when no call is in progress: status IDLE, inbound direction, zero timestamps, no
 * customer number and an empty agent-to-agent id; only the provider ids and call type can be set.
 */
package com.jalvifen.agent.telephone.inbound

import com.jalvifen.agent.telephone.Call

data class IdleCall(
    override val providerId: String = "",
    override val providerAgentId: String = "",
    override val callType: Call.CallType = Call.CallType.NORMAL
) : Call() {
    override val status: Status  = Status.IDLE
    override val direction: Direction = Direction.INBOUND
    override val startTimestamp: Long = 0L
    override val stopTimestamp: Long = 0L
    override val customerPhoneNumber: String? = null
    override var muted: Boolean = false
    override val agentToAgentCallId: String = ""
}
