package com.jalvifen.agent.contact

import com.jalvifen.agent.state.Error

/**
 * Never a network error. The flags mark an empty-name or a selection error.
 */
data class ContactError(
    private val emptyContact: Boolean = false,
    private val selection: Boolean = false
) : Error {

    override fun isNetwork() = false
    fun isEmptyName() = emptyContact
    fun isSelection() = selection
}
