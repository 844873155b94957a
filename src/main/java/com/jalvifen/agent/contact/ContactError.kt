package com.jalvifen.agent.contact

import com.jalvifen.agent.state.Error

/**
 * Never a network error. The flags mark an empty-name error or a failed contact selection.
 */
data class ContactError(
    private val emptyNameError: Boolean = false,
    private val selectionError: Boolean = false
) : Error {

    override fun isNetwork() = false
    val isEmptyName get() = emptyNameError
    val isSelection get() = selectionError
}
