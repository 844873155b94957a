/*
 * Holds one contact's details; whether it counts as empty or selected follows only from its name
 * and is fixed at construction.
 */
package com.jalvifen.agent.contact

import com.jalvifen.agent.Name
import com.jalvifen.agent.country.Country

data class SingleContact(
    override val id: String,
    override val callId: String,
    override val providerCallId: String,
    override val phoneNumber: String,

    override val name: Name = Name(""),
    override val company: String = "",
    override val country: Country? = null,
    override val integrations: List<Integration>? = null,
    override val title: String = "",
    override val address: String = "",
    override val industry: String = "",
    override val emails: List<String> = listOf(),
    override val websites: List<String> = listOf()
): Contact {
    /**
     * Taken from Name.empty, so copy with a new name recomputes it.
     */
    override val empty: Boolean = name.empty
    /**
     * Always the inverse of empty: a contact whose name is not empty is selected.
     */
    override val selected: Boolean = !empty
}
