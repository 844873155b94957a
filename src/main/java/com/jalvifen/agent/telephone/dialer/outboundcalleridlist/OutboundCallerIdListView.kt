/*
 * Receives a list view model to render. The tablet fragment implements it.
 */
package com.jalvifen.agent.telephone.dialer.outboundcalleridlist

interface OutboundCallerIdListView {
    fun showOutboundCallerIdList(listViewModel: OutboundCallerIdListViewModel)
}
