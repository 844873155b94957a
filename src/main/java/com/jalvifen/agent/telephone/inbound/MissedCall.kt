/*
 * Call value for a call the agent missed: status MISSED and direction MISSED_CALL. It keeps the
 * caller's number, start time and provider ids, while the stop time stays zero and muted starts
 * false.
 */
package com.jalvifen.agent.telephone.inbound

import com.jalvifen.agent.telephone.Call

data class MissedCall(
    override val providerId: String = "",
    override val providerAgentId: String = "",
    override val customerPhoneNumber: String? = null,
    override val startTimestamp: Long = 0L,
    override val callType: Call.CallType = Call.CallType.NORMAL,
    override val agentToAgentCallId: String = ""
) : Call() {
    override val status: Status = Status.MISSED
    override val direction: Direction = Direction.MISSED_CALL
    override val stopTimestamp: Long = 0L
    override var muted: Boolean = false
}
