/*
 * Bundles the currently selected caller ID with the full list of caller IDs.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid

data class FilteredCallerIds(val selectedCallerId: CallerId, val allCallerIds: List<CallerId>)
