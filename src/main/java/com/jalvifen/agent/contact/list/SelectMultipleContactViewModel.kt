/*
 * Turns a contact into row models. Each member of a multiple contact is selected when it equals
 * the selected member; a single contact becomes one selected row.
 */
package com.jalvifen.agent.contact.list

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.MultipleContact
import com.jalvifen.agent.contact.SingleContact

data class SelectMultipleContactViewModel(
    private val contact: Contact
) {

    val contacts = if(contact is MultipleContact) {
        contact.contacts.map { SelectContactViewModel(it, contact.selectedContact  == it) }
    } else {
        // A contact of any other type throws ClassCastException here.
        listOf(SelectContactViewModel(contact as SingleContact, true))
    }
}
