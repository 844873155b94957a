/*
 * Groups contact search collaborators as read-only properties: search manager, device
 * configuration provider, navigator, back button, main dispatcher and contact list selection
 * manager, so that one object can supply all of them.
 */
package com.jalvifen.agent.contactlist.search

import com.jalvifen.agent.contactlist.ContactListSelectionManager
import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher

interface ContactSearchListContainer {

    val contactSearchManager: ContactSearchManager

    val deviceConfigurationProvider: DeviceConfigurationProvider

    val navigator: Navigator

    val backButton: BackButton

    val mainDispatcher: Dispatcher

    val contactListSelectionManager: ContactListSelectionManager
}
