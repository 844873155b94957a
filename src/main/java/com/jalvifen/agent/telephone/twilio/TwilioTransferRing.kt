/*
 * Represents a ring for a transferred call, marked as either a warm or a blind transfer.
 */
package com.jalvifen.agent.telephone.twilio

import com.jalvifen.agent.telephone.inbound.Ring

internal data class TwilioTransferRing(
    override val providerCallId: String,
    override val type: Ring.Type,
    val transferType: TransferType
): Ring {
    enum class TransferType {
        WARM,
        BLIND
    }
}
