/*
 * Dependencies a host supplies: the dispatcher, contact manager and navigator match the
 * presenter's constructor, alongside a back button.
 */
package com.jalvifen.agent.contact.create.detailedcontact

import com.jalvifen.agent.contact.ContactManager
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher

interface CreateFullContactViewContainer {
    val backButton: BackButton
    val mainDispatcher: Dispatcher
    val contactManager: ContactManager
    val navigator: Navigator
}
