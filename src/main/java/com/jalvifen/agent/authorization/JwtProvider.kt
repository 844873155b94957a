/*
 * Produces a JWT string for the given audience; JwtBearerAssertionParameters uses it as the client
 * assertion.
 */
package com.jalvifen.agent.authorization

internal interface JwtProvider {
    fun generateJwt(audience: String): String
}
