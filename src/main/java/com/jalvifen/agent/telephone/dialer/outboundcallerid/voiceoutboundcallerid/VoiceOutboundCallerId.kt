/*
 * Holds voice caller ID settings and, on construction, resolves selectedNumber to an entry of
 * callerIdList. When no entry matches, the default caller ID counts as selected.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid

import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId
import com.jalvifen.agent.telephone.dialer.outboundcallerid.OutboundCallerId

data class VoiceOutboundCallerId(
    val selectionEnabled: Boolean? = null,
    val ringGroups: List<String> = emptyList(),
    val selectedNumber: String = "",
    override val callerIdList: List<CallerId> = ArrayList(),
) : OutboundCallerId {
    /**
     * Set from the first entry whose number equals selectedNumber. Later duplicates are ignored,
     * and copy() recomputes it because it runs the constructor again.
     */
    val selectedCallerId: CallerId? = findCallerId(selectedNumber)

    val isDefaultSelected: Boolean = selectedCallerId == null

    fun findCallerId(number: String): CallerId? {
        return callerIdList.firstOrNull { callerId -> callerId.number == number }
    }
}
