/*
 * Carries call details for a call between two agents, adding the contacted agent's id and name to
 * the common call fields.
 */
package com.jalvifen.agent.telephone.information

import com.jalvifen.agent.telephone.Call

data class AgentToAgentCallInformation(
  override val providerCallId: String,
  override val callDirection: Call.Direction,
  override val callStatus: Call.Status,
  override val viaPhoneNumber: String,
  override val providerAgentCallId: String? = null,
  override val providerContextId: String? = null,
  val contactAgentId: String,
  val contactAgentName: String
) : CallInformation {

  /**
   * Builds a summary string with a fixed AGENT_TO_AGENT type label; it includes contactAgentId but
   * leaves out contactAgentName.
   */
  override fun toStringSafeData() = "CallInformation(providerCallId='$providerCallId', " +
    "callDirection=$callDirection, callStatus='$callStatus', " +
    "type = CallType.AGENT_TO_AGENT, viaPhoneNumber='$viaPhoneNumber', " +
    "providerAgentCallId=$providerAgentCallId, providerContextId=$providerContextId), " +
    "contactAgentId=$contactAgentId"
}
