/*
 * Bundles the dispatcher, list, selection, search and navigation objects that contact-list code
 * reaches through one implementing object.
 */
package com.jalvifen.agent.contactlist

import com.jalvifen.agent.contactlist.search.ContactSearchManager
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher

interface ContactListContainer {
    val mainDispatcher: Dispatcher
    val contactListManager: ContactListManager
    val contactListSelectionManager: ContactListSelectionManager
    val contactSearchManager: ContactSearchManager
    val navigator: Navigator
}
