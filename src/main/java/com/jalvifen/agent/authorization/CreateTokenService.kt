/*
 * Contract for exchanging an authorization and its code for a Token.
 */
package com.jalvifen.agent.authorization

interface CreateTokenService {
    fun createToken(authorization: Authorization, authorizationCode: AuthorizationCode): Token
}
