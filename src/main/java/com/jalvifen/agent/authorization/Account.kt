/*
 * Account name plus whitelist status, UNKNOWN until set.
 */
package com.jalvifen.agent.authorization

import com.jalvifen.agent.authorization.whitelist.WhitelistStatus

data class Account(
    val name: String,
    val whitelisted: WhitelistStatus = WhitelistStatus.UNKNOWN,
) {
    /**
     * Computed once: alphanumerics with inner hyphens only, so 'a-1' passes and 'a-' fails.
     */
    val valid: Boolean = Regex("^[a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?\$").matches(name)
}
