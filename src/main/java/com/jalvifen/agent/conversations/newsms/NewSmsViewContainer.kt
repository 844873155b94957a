/*
 * Dependencies needed to assemble the new-SMS screen: navigation, the main dispatcher, country
 * storage, back button handling, device configuration, the SMS caller ID and conversation
 * managers, and number parsing. NewSmsPresenter takes four of these directly: navigator,
 * smsOutboundCallerIdManager, singleConversationManager and mainDispatcher.
 */
package com.jalvifen.agent.conversations.newsms

import com.jalvifen.agent.conversations.SingleConversationManager
import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.dialer.ParseNumberService
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerIdManager

interface NewSmsViewContainer {
    val navigator: Navigator
    val mainDispatcher: Dispatcher
    val countryPersistence: CountryPersistence
    val backButton: BackButton
    val deviceConfigurationProvider: DeviceConfigurationProvider
    val smsOutboundCallerIdManager: SMSOutboundCallerIdManager
    val singleConversationManager: SingleConversationManager
    val parseNumberService: ParseNumberService
}
