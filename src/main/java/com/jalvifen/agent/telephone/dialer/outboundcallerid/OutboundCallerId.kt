/*
 * Contract for anything that exposes a list of caller IDs.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid

interface OutboundCallerId {

    val callerIdList: List<CallerId>

}
