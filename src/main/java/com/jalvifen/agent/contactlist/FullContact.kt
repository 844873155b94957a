/*
 * Holds one contact's full record as an immutable data class implementing Contact, with every
 * constructor value defaulting to an empty form. Blank phone entries are dropped during
 * construction, and the primary number and the empty and selected flags are derived from the
 * constructor values.
 */
package com.jalvifen.agent.contactlist

import com.jalvifen.agent.Name
import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.Integration
import com.jalvifen.agent.country.Country

data class FullContact(
    override val id: String = "",
    override val name: Name = Name(""),
    override val company: String = "",
    override val integrations: List<Integration> = emptyList(),
    override val industry: String = "",
    override val title: String = "",
    private val _phones: List<String> = emptyList(),
    override val websites: List<String> = emptyList(),
    override val emails: List<String> = emptyList(),
    override val address: String = "",
    override val tags: List<String> = emptyList(),
    override val country: Country? = null,
    val customFields: Map<String, String> = emptyMap(),
    val linkSelf: String = "",
    val stableId: Long = id.hashCode().toLong()
) : Contact {
    /**
     * Blank entries are dropped, so [" ", "555"] yields ["555"]; phoneNumber below reads this
     * list, so it must be initialized first.
     */
    override val phones = _phones.filter { it.isNotBlank() }
    override val phoneNumber = phones.firstOrNull() ?: ""
    override val providerCallId: String = ""
    override val callId: String = ""
    /**
     * A contact counts as empty whenever its name is empty, and selected is always the inverse.
     */
    override val empty: Boolean = name.empty
    override val selected: Boolean = !empty
}
