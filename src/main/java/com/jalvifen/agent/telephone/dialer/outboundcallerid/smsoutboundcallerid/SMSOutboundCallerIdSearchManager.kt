/*
 * Contract for a separate state machine that searches SMS caller ids by term, pages through the
 * matches, and clears the search, publishing the results as SMSOutboundCallerId states.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class SMSOutboundCallerIdSearchManager(
    errorFactory: ErrorFactory,
    initialState: State<SMSOutboundCallerId>
) : StateMachine<SMSOutboundCallerId>(errorFactory, initialState) {
    abstract fun searchSMSOutboundCallerId(searchTerm: String)
    abstract fun loadMoreSMSOutboundCallerId()
    abstract fun clearSearch()
}
