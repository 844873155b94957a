/*
 * Converts between caller ID JSON and model objects: the parse methods may throw ServiceException
 * on malformed input, and the two convert methods build request bodies that select a specific
 * caller ID or the default one.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid.http

import com.jalvifen.agent.state.ServiceException
import com.jalvifen.agent.telephone.dialer.outboundcallerid.FilteredCallerIds
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerId

interface OutboundCallerIdJsonConverter {
    @Throws(ServiceException::class)
    fun parseSmsOutboundCallerId(json: String): SMSOutboundCallerId

    @Throws(ServiceException::class)
    fun parseFilteredCallerIdList(json: String): FilteredCallerIds

    fun convertToDefaultOutboundCallerIdJson(): String

    fun convertToOutboundCallerIdJson(number: String): String
}
