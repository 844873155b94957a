/*
 * Keeps the id of the contact that was selected first and navigates back once another selected
 * contact arrives. It also keeps the entry count for the create-list screen.
 */
package com.jalvifen.agent.contact.list

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.MultipleContact
import com.jalvifen.agent.navigation.Navigator

class SelectContactNavigator(
    private val navigator: Navigator,
    var selectedContactId: String? = null
) {

    private var count = 0

    fun navigateBackOnContactSelected(contact: Contact) {
        val isMultipleContact = contact is MultipleContact
        val contactId = if(isMultipleContact) contact.selectedContact?.id ?: "" else contact.id
        count = if(isMultipleContact) contact.contacts.size else 1
        // Runs only while the id is still null; an unselected contact stores an empty string, so
        // this check never runs again.
        if (selectedContactId == null) {
            selectedContactId = if (contact.selected) contactId else ""
        }
        if (contact.selected && contact.id != selectedContactId) {
            navigator.navigateBack()
        }
    }

    fun navigateToCreateListContactView() {
        navigator.navigateToCreateListContactView(count)
    }
}
