/*
 * Row kinds for an SMS outbound caller-ID list: a caller ID flagged if selected, a load-more row,
 * or a load-more error row.
 */
package com.jalvifen.agent.conversations.newsms

import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId

sealed class SMSOutboundCallerIdViewModel {
    data class Outbound(val callerId: CallerId, val isSelectedCallerId: Boolean) : SMSOutboundCallerIdViewModel()
    object LoadMore : SMSOutboundCallerIdViewModel()
    object LoadMoreError : SMSOutboundCallerIdViewModel()
}
