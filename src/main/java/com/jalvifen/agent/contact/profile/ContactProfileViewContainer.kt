/*
 * Read-only dependencies a host exposes for the contact profile screen. They include the
 * navigator, number parser, telephone and on-call managers, country persistence and agent manager
 * that ContactProfilePresenter takes in its constructor. Here the telephone and on-call managers
 * are non-null.
 */
package com.jalvifen.agent.contact.profile

import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.dialer.ParseNumberService
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerIdManager
import com.jalvifen.agent.telephone.oncall.OnCallContactManager

interface ContactProfileViewContainer {
    val navigator: Navigator
    val parseNumberService: ParseNumberService
    val telephoneManager: TelephoneManager
    val onCallContactManager: OnCallContactManager
    val voiceOutboundCallerIdManager: VoiceOutboundCallerIdManager
    val deviceConfigurationProvider: DeviceConfigurationProvider
    val countryPersistence: CountryPersistence
    val agentManager: AgentManager
}
