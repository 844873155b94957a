/*
 * Leaves the create screen once a contact is saved, but stays when the returned contact is empty.
 */
package com.jalvifen.agent.contact.create

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.navigation.Navigator

class CreateFirstContactNavigator(private val navigator: Navigator) : CreateContactNavigator {

    override fun navigateBackOnContactCreated(contact: Contact) {
        if (!contact.empty) {
            navigator.navigateBack()
        }
    }
}
