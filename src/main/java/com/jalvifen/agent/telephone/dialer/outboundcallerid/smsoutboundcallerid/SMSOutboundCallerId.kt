/*
 * Holds the caller ids loaded so far, the chosen one if any, and the URL of the next page. The
 * manager stops paging when the URL is null.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid

import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId
import com.jalvifen.agent.telephone.dialer.outboundcallerid.OutboundCallerId

import java.util.ArrayList

data class SMSOutboundCallerId(
    override val callerIdList: List<CallerId> = ArrayList(),
    val selectedCallerId: CallerId? = null,
    val nextPageUrl: String? = null
) : OutboundCallerId
