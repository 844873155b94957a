/*
 * Dependencies the host activity must provide for the caller ID list screen. The fragment reads
 * navigator, mainDispatcher and voiceOutboundCallerIdManager from it.
 */
package com.jalvifen.agent.telephone.dialer.outboundcalleridlist

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerIdManager

interface OutboundCallerIdListViewContainer {
    val analyticsService: AnalyticsService
    val navigator: Navigator
    val mainDispatcher: Dispatcher
    val voiceOutboundCallerIdManager: VoiceOutboundCallerIdManager
}
