package com.jalvifen.agent.contact

import com.jalvifen.agent.Name
import com.jalvifen.agent.country.Country

/**
 * A contact of a call or of the contact list. The details below id..selected default to empty
 * for contacts that do not carry them.
 */
interface Contact {
    val id: String
    val callId: String
    val providerCallId: String
    val phoneNumber: String
    val name: Name
    val company: String
    val country: Country?
    val integrations: List<Integration>?
    val empty: Boolean
    val selected: Boolean

    val title: String
        get() = ""
    val address: String
        get() = ""
    val industry: String
        get() = ""
    val emails: List<String>
        get() = emptyList()
    val websites: List<String>
        get() = emptyList()
    val phones: List<String>
        get() = emptyList()
    val tags: List<String>
        get() = emptyList()
}
