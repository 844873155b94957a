/*
 * Builds the OAuth client-assertion form parameters for a token request, pairing the JWT-bearer
 * assertion type with a JWT that jwtProvider generates for the given audience.
 */
package com.jalvifen.agent.authorization

internal class JwtBearerAssertionParameters(private val jwtProvider: JwtProvider) : ClientAssertionParameters {
    override fun getParameters(audience: String): Map<String, String> {
        return mapOf(
            "client_assertion_type" to "urn:ietf:params:oauth:client-assertion-type:jwt-bearer",
            "client_assertion" to jwtProvider.generateJwt(audience)
        )
    }
}
