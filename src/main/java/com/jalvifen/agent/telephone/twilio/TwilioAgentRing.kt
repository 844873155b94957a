/*
 * Represents a ring placed by another agent, carrying the agent-to-agent call identifier.
 */
package com.jalvifen.agent.telephone.twilio

import com.jalvifen.agent.telephone.inbound.Ring

internal data class TwilioAgentRing(
    override val providerCallId: String,
    override val type: Ring.Type,
    val agentToAgentCallSid: String
) : Ring
