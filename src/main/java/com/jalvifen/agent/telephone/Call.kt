/*
 * Common shape of a phone call: its status, timestamps, direction, provider ids, call type and
 * mute state, with nested enums for each.
 */
package com.jalvifen.agent.telephone

abstract class Call {

    abstract val status: Status
    abstract val startTimestamp: Long
    abstract val stopTimestamp: Long
    abstract val customerPhoneNumber: String?

    abstract val direction: Direction
    abstract val providerAgentId: String
    abstract val providerId: String

    abstract val callType: CallType
    abstract val agentToAgentCallId: String

    abstract val muted: Boolean

    /**
     * Only a FINISHED call reports stop minus start, so start 1000 and stop 4000 give 3000; an
     * accepted call still in progress gives 0.
     */
    val duration: Long
        get() = if (status == Status.FINISHED) stopTimestamp - startTimestamp else 0

    enum class Status {
        IDLE, FINISHED, RINGING, DIALING, ACCEPTED, CANCELED, MISSED
    }

    enum class Direction { OUTBOUND, INBOUND, MISSED_CALL }

    enum class CallType { NORMAL, WARM_TRANSFER, BLIND_TRANSFER, AGENT_TO_AGENT }
}
