/*
 * Dependencies a host exposes for this screen: back button, navigator, device configuration, the
 * voice outbound caller ID manager, and the dispatcher the presenter takes as mainDispatcher for
 * manager callbacks.
 */
package com.jalvifen.agent.contactprecall.outboundidselection

import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerIdManager

interface ContactPreCallOutboundCallerIdSelectionViewContainer {
    val backButton: BackButton
    val navigator: Navigator
    val deviceConfigurationProvider: DeviceConfigurationProvider
    val voiceOutboundCallerIdManager: VoiceOutboundCallerIdManager
    val mainDispatcher: Dispatcher
}
