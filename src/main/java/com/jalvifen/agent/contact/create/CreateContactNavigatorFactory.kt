/*
 * Maps the integer create type from the fragment's arguments to a CreateContactNavigator; unknown
 * values throw IllegalArgumentException.
 */
package com.jalvifen.agent.contact.create

import com.jalvifen.agent.navigation.Navigator

class CreateContactNavigatorFactory(
    private val navigator: Navigator,
    private val multipleContactCount: Int
) {
    companion object {
        /**
         * Type 0 is the second-contact case, and it is also what Bundle.getInt returns when the
         * key is absent.
         */
        const val CREATE_SECOND_CONTACT = 0
        const val CREATE_FIRST_CONTACT = 1
        const val CREATE_MULTIPLE_CONTACT = 2
    }

    fun create(type: Int): CreateContactNavigator = when (type) {
        CREATE_SECOND_CONTACT -> CreateNewContactNavigator(navigator)
        CREATE_FIRST_CONTACT -> CreateFirstContactNavigator(navigator)
        // Only the multiple-contact navigator receives the count.
        CREATE_MULTIPLE_CONTACT -> CreateListContactNavigator(navigator, multipleContactCount)
        else -> throw IllegalArgumentException("Invalid navigator type.")
    }
}
