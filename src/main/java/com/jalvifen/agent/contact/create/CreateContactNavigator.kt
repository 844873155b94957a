package com.jalvifen.agent.contact.create

import com.jalvifen.agent.contact.Contact

/**
 * CreateContactNavigatorFactory picks the implementation from the type the create screen was
 * opened with.
 */
interface CreateContactNavigator {
    /**
     * Navigates back once [contact] has been created.
     */
    fun navigateBackOnContactCreated(contact: Contact)
}
