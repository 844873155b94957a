/*
 * Declares the shared services a host must supply to the contact pre-call screen, from telephony,
 * number parsing and outbound caller id to navigation and country lookup, so the screen gets them
 * from its host instead of building its own.
 */
package com.jalvifen.agent.contactprecall

import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.dialer.ParseNumberService
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerIdManager
import com.jalvifen.agent.telephone.oncall.OnCallContactManager

interface ContactPreCallViewContainer {
    val mainDispatcher: Dispatcher
    val telephoneManager: TelephoneManager
    val deviceConfigurationProvider: DeviceConfigurationProvider
    val onCallContactManager: OnCallContactManager
    val parseNumberService: ParseNumberService
    val voiceOutboundCallerIdManager: VoiceOutboundCallerIdManager
    val navigator: Navigator
    val countryPersistence: CountryPersistence
}
