/*
 * Contract for fetching filtered caller IDs and for choosing one number or the default caller ID.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid

import com.jalvifen.agent.telephone.dialer.outboundcallerid.FilteredCallerIds

interface VoiceOutboundCallerIdService {

    fun getFilteredCallerIdList(): FilteredCallerIds

    fun selectCallerId(number: String)

    fun selectDefaultCallerId()
}
