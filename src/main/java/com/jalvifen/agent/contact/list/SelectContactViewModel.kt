/*
 * Row model for one contact; a blank full name falls back to the phone number for display.
 */
package com.jalvifen.agent.contact.list

import com.jalvifen.agent.contact.SingleContact

data class SelectContactViewModel(
    val contact: SingleContact,
    val selected: Boolean
) {
    val name: String = contact.name.full.takeIf { it.isNotBlank() } ?: contact.phoneNumber
    val initials = contact.name.initials
    val id = contact.id
}
