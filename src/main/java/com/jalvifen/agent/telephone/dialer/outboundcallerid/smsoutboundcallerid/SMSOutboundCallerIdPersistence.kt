/*
 * Saves and reads back the chosen SMS caller id for each agent id; retrieve yields null when
 * nothing is stored.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid

import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId

interface SMSOutboundCallerIdPersistence {
    fun saveSMSOutboundCallerID(agentId: String, callerId: CallerId)
    fun retrieveSMSOutboundCallerId(agentId: String): CallerId?
}
