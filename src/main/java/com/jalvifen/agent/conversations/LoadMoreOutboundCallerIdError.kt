/*
 * Error type that wraps an SMS outbound caller id and reports itself as non-network.
 */
package com.jalvifen.agent.conversations

import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerId
import com.jalvifen.agent.state.Error

data class LoadMoreOutboundCallerIdError(val smsOutboundCallerId: SMSOutboundCallerId) : Error {
    /**
     * Returns false whatever caller id is wrapped.
     */
    override fun isNetwork() = false
}
