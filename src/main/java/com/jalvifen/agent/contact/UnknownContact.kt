/*
 * A placeholder Contact whose fields default to empty strings, a blank Name or null; the contact
 * manager publishes one in place of a deleted contact.
 */
package com.jalvifen.agent.contact

import com.jalvifen.agent.Name
import com.jalvifen.agent.country.Country

data class UnknownContact(
        override val id: String = "",
        override val providerCallId: String = "",
        override val name: Name = Name(""),
        override val phoneNumber: String = "",
        override val country: Country ? = null,
        override val company: String = "",
        override val integrations: List<Integration>? = null
) : Contact {
    /**
     * Computed on each read and always empty, independent of providerCallId.
     */
    override val callId: String
        get() = ""

    override var empty: Boolean = false
        private set

    override var selected: Boolean = false
        private set
}
