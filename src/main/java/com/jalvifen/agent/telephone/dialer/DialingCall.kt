/*
 * Immutable snapshot of an outbound call being set up, whose defaults describe an idle, numberless
 * normal call.
 */
package com.jalvifen.agent.telephone.dialer

import com.jalvifen.agent.country.Country
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.Call.CallType
import com.jalvifen.agent.telephone.Call.CallType.AGENT_TO_AGENT
import com.jalvifen.agent.telephone.Call.CallType.NORMAL
import com.jalvifen.agent.telephone.Call.Direction
import com.jalvifen.agent.telephone.Call.Status

data class DialingCall(
    val agentId: String? = null,
    val country: Country? = null,
    val nationalPhoneNumber: String = "",
    override val status: Status = Status.IDLE,
    override val startTimestamp: Long = 0,
    override val providerId: String = "",
    override val providerAgentId: String = "",
    override val muted: Boolean = false,
    override val stopTimestamp: Long = 0,
    val iso2Code: String = "",
    override val agentToAgentCallId: String = "",
    override val callType: CallType = NORMAL
) : Call() {
    /**
     * Dialing needs an agent plus either a country or an agent-to-agent call type. For example,
     * agentId set with a null country on a NORMAL call gives false.
     */
    val readyToDial: Boolean = agentId != null && (country != null || callType == AGENT_TO_AGENT)
    override val direction: Direction = Direction.OUTBOUND
    /**
     * The country code and the national number are joined with no separator, and without a country
     * only the national number remains.
     */
    val phoneNumber = "${country?.code ?: ""}$nationalPhoneNumber"
    override val customerPhoneNumber: String = phoneNumber
}
