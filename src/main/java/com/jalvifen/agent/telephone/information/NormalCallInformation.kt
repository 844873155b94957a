/*
 * Holds the state of one normal call as the provider reports it, together with its ring groups,
 * contact, recording flags and an optional transfer. toStringSafeData turns part of this state
 * into text, and the nested TransferInformation describes a transfer of the call.
 */
package com.jalvifen.agent.telephone.information

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.telephone.Call

data class NormalCallInformation(
    override val providerCallId: String,
    override val callDirection: Call.Direction,
    override val callStatus: Call.Status,
    override val viaPhoneNumber: String,
    override val providerAgentCallId: String? = null,
    override val providerContextId: String? = null,
    val ringGroups: List<String>,
    val contact: Contact,
    val isRecordingEnabled: Boolean = false,
    val canToggleRecording: Boolean = false,
    val isRecording: Boolean = false,
    val transferInformation: TransferInformation? = null
): CallInformation {
    /**
     * Lists the ids, direction, status, via number, ring groups and transfer information, but
     * leaves out the contact and all recording flags. The type is the fixed text CallType.NORMAL
     * rather than a field.
     */
    override fun toStringSafeData(): String = "CallInformation(" +
        "providerCallId='$providerCallId', " +
        "callDirection=$callDirection, " +
        "callStatus='$callStatus', " +
        "type=CallType.NORMAL, " +
        "viaPhoneNumber='$viaPhoneNumber', " +
        "ringGroups=$ringGroups, " +
        "providerAgentCallId=$providerAgentCallId, " +
        "providerContextId=$providerContextId), transferInformation=$transferInformation"

    /**
     * Describes a transfer of this call. The state tracks its progress, destination may be null,
     * and requestedByMe tells whether this side started it.
     */
    data class TransferInformation(
        val type: String,
        val detail: String,
        val state: State,
        val destination: Destination?,
        val requestedByMe: Boolean
    ) {
        enum class State {
            RINGING, ANSWERED, CONFERENCE, FAILED, INTERRUPTED, COMPLETED
        }

        enum class Destination {
            RING_GROUP, AGENT, EXTERNAL_NUMBER
        }
    }
}
