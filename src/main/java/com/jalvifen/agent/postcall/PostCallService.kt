/*
 * Backend operations for the post-call flow. It loads disposition sets for a call, submits the
 * chosen disposition with notes and identifiers, and returns the agent to its before-call status.
 */
package com.jalvifen.agent.postcall

import com.jalvifen.agent.postcall.disposition.DispositionSet

interface PostCallService {

    fun loadDisposition(callId: String): List<DispositionSet>

    fun submitPostCall(
        callId: String,
        dispositionSetId: String,
        dispositionId: String,
        notes: String,
        contactId: String,
        providerCallId: String,
        name: String
    )

    fun putAgentToBeforeCallStatus()

}
