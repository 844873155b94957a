/*
 * Leaves the create screen only for a MultipleContact holding more contacts than the count given
 * at construction.
 */
package com.jalvifen.agent.contact.create

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.MultipleContact
import com.jalvifen.agent.navigation.Navigator

class CreateListContactNavigator(private val navigator: Navigator,
                                 private val multipleContactCount: Int) : CreateContactNavigator {

    override fun navigateBackOnContactCreated(contact: Contact) {
        // With a count of 2, a result with 3 contacts navigates back and one with 2 stays.
        if (contact is MultipleContact && contact.contacts.size > multipleContactCount) {
            navigator.navigateBack()
        }
    }
}
