/*
 * Supplies pages of SMS caller ids: the first page, further pages by URL, and the results for a
 * search term.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid

interface SmsOutboundCallerIdService {
    fun getSMSOutboundCallerIds(): SMSOutboundCallerId
    fun loadMoreSMSOutboundCallerIds(nextPageUrl: String): SMSOutboundCallerId
    fun getMoreSMSOutboundCallerId(nextPageUrl: String): SMSOutboundCallerId
    fun searchSMSOutboundCallerIds(searchTerm: String): SMSOutboundCallerId
}
