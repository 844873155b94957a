/*
 * Converts between post-call data and JSON for the HTTP service: it builds the disposition submit
 * body and parses the sets.
 */
package com.jalvifen.agent.postcall

import com.jalvifen.agent.postcall.disposition.DispositionSet
import com.jalvifen.agent.state.ServiceException

interface PostCallJsonConverter {

    fun convertToDispositionJson(
        callId: String,
        dispositionSetId: String,
        dispositionId: String,
        notes: String,
        contactId: String,
        providerCallId: String,
        name: String
    ): String

    @Throws(ServiceException::class)
    fun parseDispositions(json: String): List<DispositionSet>
}
