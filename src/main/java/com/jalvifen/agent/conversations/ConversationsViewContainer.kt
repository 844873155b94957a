package com.jalvifen.agent.conversations

import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerIdManager

/**
 * Host of the conversations tab (assigned and unassigned lists).
 */
interface ConversationsViewContainer {
    val navigator: Navigator
    val smsOutboundCallerIdManager: SMSOutboundCallerIdManager
}
