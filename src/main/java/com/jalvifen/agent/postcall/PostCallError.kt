/*
 * Validation error flags for a post-call submission that lacks a contact or disposition.
 */
package com.jalvifen.agent.postcall

import com.jalvifen.agent.state.Error

data class PostCallError(val missingContact: Boolean = false,
                         val missingDisposition: Boolean = false) : Error {

    /**
     * Never a network error.
     */
    override fun isNetwork() = false
}
