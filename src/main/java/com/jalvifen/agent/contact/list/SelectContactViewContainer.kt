package com.jalvifen.agent.contact.list

import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.oncall.OnCallContactManager

/**
 * Dependencies a select-contact screen gets from its host: navigation, on-call contact management,
 * device configuration and a dispatcher.
 */
interface SelectContactViewContainer {

    val navigator: Navigator
    val onCallContactManager: OnCallContactManager
    val deviceConfigurationProvider: DeviceConfigurationProvider
    val mainDispatcher: Dispatcher
}
