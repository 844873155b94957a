/*
 * friendlyName uses the name unless it is null or blank, then the number.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid

data class CallerId(val number: String, val name: String? = "") {
    val friendlyName: String = if (name.isNullOrBlank()) number else name
}
