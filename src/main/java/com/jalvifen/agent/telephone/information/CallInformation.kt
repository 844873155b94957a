/*
 * Defines the call fields that call information types expose, plus toStringSafeData for a textual
 * summary.
 */
package com.jalvifen.agent.telephone.information

import com.jalvifen.agent.telephone.Call

interface CallInformation {
  val providerCallId: String

  val callDirection: Call.Direction

  val callStatus: Call.Status

  val viaPhoneNumber: String

  val providerAgentCallId: String?

  val providerContextId: String?

  fun toStringSafeData(): String
}
