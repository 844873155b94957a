/*
 * Models a ringing inbound call, deciding whether its current ring counts as a start, a stop or is
 * ignored, by checking earlier rings that share the provider call id.
 */
package com.jalvifen.agent.telephone.inbound

import com.jalvifen.agent.telephone.Call

/**
 * Property <name>ring</name> can be null in case of initialization.
 */
internal data class RingingCall(
  private val ring: Ring? = null,
  override val startTimestamp: Long = 0L,
  private val ringHistory: List<Ring> = emptyList(),
  override val providerAgentId: String = "",
  override val status: Call.Status = Call.Status.RINGING,
  override val muted: Boolean = false,
  override val stopTimestamp: Long = 0L,
  override val agentToAgentCallId: String = "",
  override val customerPhoneNumber: String? = null,
  override val callType: Call.CallType = Call.CallType.NORMAL
) : Call() {

  /**
   * Empty when ring is null, and ringType then falls to IGNORE.
   */
  override val providerId: String = ring?.providerCallId ?: ""

  override val direction: Direction = Direction.INBOUND

  val ringType: Ring.Type
    get() = when (ring?.type) {
      // A START is ignored if a STOP with this provider id was already recorded.
      Ring.Type.START -> if (ringHistory.any { it.providerCallId == providerId && it.type == Ring.Type.STOP })
        Ring.Type.IGNORE else Ring.Type.START
      // A STOP counts only for a call not yet ACCEPTED that has a recorded START.
      Ring.Type.STOP -> if (status != Status.ACCEPTED &&
        ringHistory.any { it.providerCallId == providerId && it.type == Ring.Type.START }
      ) Ring.Type.STOP else Ring.Type.IGNORE
      else -> Ring.Type.IGNORE
    }
}
