package com.jalvifen.agent.conversations.newsms

import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerIdManager
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerIdSearchManager

/**
 * The interface to provide dependencies to the View
 */
interface SMSOutboundCallerIdSelectionViewContainer {
    /**
     * @return The navigator to be used for navigating within the application
     */
    val navigator: Navigator

    /**
     * Supplies caller id pages and selection.
     */
    val smsOutboundCallerIdManager: SMSOutboundCallerIdManager

    /**
     * Provided alongside the list manager; the selection presenter itself takes only the list
     * manager.
     */
    val smsOutboundCallerIdSearchManager: SMSOutboundCallerIdSearchManager

    /**
     * Dispatcher for work that must run on the main thread.
     */
    val mainDispatcher: Dispatcher
}
