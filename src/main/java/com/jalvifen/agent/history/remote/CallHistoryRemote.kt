/*
 * One call history entry from the server; by default its id is the hash of interactionId, so equal
 * interaction ids give equal ids.
 */
package com.jalvifen.agent.history.remote

data class CallHistoryRemote(
    val interactionId: String,
    val callType: CallHistoryRemoteType,
    val contact: CallHistoryRemoteContact,
    val callStartTime: String,
    val callDuration: Long = 0,
    val agent: CallHistoryRemoteAgent?,
    override val id: Long = interactionId.hashCode().toLong()
) : CallHistory
