/*
 * Notified with the contact rebuilt after the user picks a phone number.
 */
package com.jalvifen.agent.contactprecall.numberselection

import com.jalvifen.agent.contactlist.ContactListViewModel.Contact

interface ContactPreCallNumberSelectCallback {

    fun onPhoneNumberSelected(updatedContact: Contact)
}
