package com.jalvifen.agent.addressbook

import com.jalvifen.agent.contactlist.ContactListManager
import com.jalvifen.agent.state.Dispatcher

/**
 * Host of the address book tab (contacts and agents lists).
 */
interface AddressBookViewContainer {
    val contactListManager: ContactListManager
    val mainDispatcher: Dispatcher
}
