/*
 * Holds a call transfer's state: who requested it, its contact, type, reported state and
 * destination. transferredSuccessfully picks a rule by type and requester, and the type helpers
 * compare the private type string.
 */
package com.jalvifen.agent.telephone.transfer

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.telephone.information.NormalCallInformation.TransferInformation
import com.jalvifen.agent.telephone.information.NormalCallInformation.TransferInformation.State.ANSWERED
import com.jalvifen.agent.telephone.information.NormalCallInformation.TransferInformation.State.COMPLETED
import com.jalvifen.agent.telephone.information.NormalCallInformation.TransferInformation.State.CONFERENCE
import com.jalvifen.agent.telephone.information.NormalCallInformation.TransferInformation.State.FAILED

data class Transfer(
        val isOnGoingTransfer: Boolean = false,
        val providerAgentCallId: String?,
        val requestedByMe: Boolean = false,
        val contact: Contact? = null,
        private val type: String? = null,
        val detail: String = "",
        val state: TransferInformation.State? = null,
        val destination: TransferInformation.Destination? = null,
        val canceled: Boolean = false
) {
    /**
     * A warm transfer requested by me succeeds once the state is CONFERENCE or ANSWERED and no
     * transfer is ongoing; one requested by others needs COMPLETED.
     */
    val transferredSuccessfully: Boolean
        get() {
            return if (isWarmTransfer()) {
                if (requestedByMe) {
                    (state == CONFERENCE
                            || state == ANSWERED)
                            && !isOnGoingTransfer
                } else state == COMPLETED
            } else {
                // Non-warm transfers, including an unset type, count as successful unless
                // requested by me and FAILED; for example, requestedByMe with a null state yields
                // true.
                !requestedByMe || state != FAILED
            }
        }

    fun isWarmTransfer(): Boolean {
        return type == "warm"
    }

    fun isBlindTransfer(): Boolean {
        return type == "blind"
    }
}
