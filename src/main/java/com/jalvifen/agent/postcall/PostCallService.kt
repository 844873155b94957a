package com.jalvifen.agent.postcall

import com.jalvifen.agent.postcall.disposition.DispositionSet

internal interface PostCallService {

    fun loadDisposition(callId: String): List<DispositionSet>

    /**
     * Notes may be null. All other fields are required strings.
     */
    fun submitPostCall(
        callId: String,
        dispositionSetId: String,
        dispositionId: String,
        notes: String?,
        contactId: String,
        providerCallId: String,
        name: String
    )

    fun putAgentToBeforeCallStatus()

}
