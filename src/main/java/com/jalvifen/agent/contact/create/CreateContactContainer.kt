/*
 * Lists the dependencies CreateContactFragment takes from its host: onAttach casts the context to
 * this interface and throws IllegalStateException if the host does not implement it.
 */
package com.jalvifen.agent.contact.create

import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.oncall.OnCallContactManager

interface CreateContactContainer {
    val mainDispatcher: Dispatcher
    val onCallContactManager: OnCallContactManager
    val navigator: Navigator
    val backButton: BackButton
    val deviceConfigurationProvider: DeviceConfigurationProvider
}
