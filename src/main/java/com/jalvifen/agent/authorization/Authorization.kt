/*
 * Holds an account's authorization settings and token, building endpoint URLs from protocol,
 * issuer and suffix and deriving success and expiry from the refresh token.
 */
package com.jalvifen.agent.authorization

data class Authorization(
    val clientId: String,
    val redirectUrl: String,
    private val protocol: String,
    val issuer: String? = null,
    private val authorizationUrlSuffix: String,
    private val tokenUrlSuffix: String,
    private val endSessionUrlSuffix: String,
    val account: Account,
    val token: Token? = null,
    val isPendingUserAuthorization: Boolean = false,
) {

    val authorizationUrl: String
        get() {
            return protocol + issuer + authorizationUrlSuffix
        }
    val tokenUrl: String
        get() {
            return protocol + issuer + tokenUrlSuffix
        }
    val endSessionUrl: String
        get() {
            return protocol + issuer + endSessionUrlSuffix
        }

    /**
     * Both are false when no token exists; a present but expired token makes isExpired true and
     * isSuccessful false.
     */
    val isSuccessful: Boolean get() = (token != null && !token.refreshTokenExpired)
    val isExpired: Boolean get() = token?.refreshTokenExpired ?: false
}
