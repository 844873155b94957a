/*
 * Whitelist state of an account; only NOT_WHITELISTED triggers navigation to the whitelist screen.
 */
package com.jalvifen.agent.authorization.whitelist

enum class WhitelistStatus {
    UNKNOWN,
    WHITELISTED,
    NOT_WHITELISTED
}
