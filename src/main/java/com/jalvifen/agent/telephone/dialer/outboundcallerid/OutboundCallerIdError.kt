/*
 * An Error that flags an empty caller ID list or a selection problem; isNetwork always returns
 * false.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid

import com.jalvifen.agent.state.Error

data class OutboundCallerIdError(
        private val emptyCallerIdList: Boolean = false,
        private val selection: Boolean = false) : Error {
    fun isEmptyCallerIdList(): Boolean = emptyCallerIdList

    fun isSelection(): Boolean = selection

    override fun isNetwork(): Boolean = false
}
