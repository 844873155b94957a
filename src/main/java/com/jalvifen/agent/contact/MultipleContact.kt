/*
 * Mirrors the Contact fields from selectedContact, or empty text, Name("") or empty lists when
 * none is chosen. These values are set at construction, so selecting a contact needs a new
 * instance, for example via copy.
 */
package com.jalvifen.agent.contact

import com.jalvifen.agent.Name
import com.jalvifen.agent.country.Country

data class MultipleContact(
    override val callId: String,
    override val providerCallId: String,
    override val phoneNumber: String,

    val contacts: List<SingleContact> = emptyList(),
    val selectedContact: SingleContact? = null,

    override val country: Country? = null,
    override val integrations: List<Integration>? = null
): Contact {
    /**
     * Stays false even when contacts is empty or nothing is selected.
     */
    override val empty: Boolean = false
    override val id: String = selectedContact?.id ?: ""
    override val name: Name = selectedContact?.name ?: Name("")
    override val company: String = selectedContact?.company ?: ""
    override val selected = selectedContact != null
    override val title: String = selectedContact?.title ?: ""
    override val address: String = selectedContact?.address ?: ""
    override val industry: String = selectedContact?.industry ?: ""
    override val emails: List<String> = selectedContact?.emails ?: emptyList()
    override val websites: List<String> = selectedContact?.websites ?: emptyList()

    /**
     * Throws NoSuchElementException when contacts is empty, as List.last does.
     */
    val lastCreated: SingleContact
        get() = contacts.last()
}
