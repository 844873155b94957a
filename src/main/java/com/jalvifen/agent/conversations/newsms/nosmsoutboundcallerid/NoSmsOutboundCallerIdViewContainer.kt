/*
 * Contract for the host activity of NoSmsOutboundCallerIdFragment, whose onAttach throws unless
 * the context implements it.
 */
package com.jalvifen.agent.conversations.newsms.nosmsoutboundcallerid

import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator

interface NoSmsOutboundCallerIdViewContainer {
    val navigator: Navigator
    val backButton: BackButton
    val deviceConfigurationProvider: DeviceConfigurationProvider
}
