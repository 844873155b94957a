/*
 * Leaves the create screen once the result is a MultipleContact; any other contact type keeps the
 * user here.
 */
package com.jalvifen.agent.contact.create

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.MultipleContact
import com.jalvifen.agent.navigation.Navigator

class CreateNewContactNavigator(private val navigator: Navigator) : CreateContactNavigator {

    override fun navigateBackOnContactCreated(contact: Contact) {
        if (contact is MultipleContact) navigator.navigateBack()
    }
}
