/*
 * Switches the address book content between the agents list and the contacts list.
 */
package com.jalvifen.agent.addressbook

interface AddressBookNavigator {
    fun navigateToAgentList()
    fun navigateToContactList()
}
