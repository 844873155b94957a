/*
 * Builds an ES256-signed JWT for a given audience. The client id is both issuer and subject.
 * Credentials come from the provider on each call, and the injected clock supplies the time.
 */
package com.jalvifen.agent.authorization

import android.util.Base64

import com.jalvifen.agent.clock.Clock

import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.util.UUID
import java.util.concurrent.TimeUnit

internal class SignedJwtProvider(
        private val credentialsProvider: OAuthClientCredentialsProvider,
        private val expirationSeconds: Int,
        private val clock: Clock
) : JwtProvider {

    override fun generateJwt(audience: String): String {
        // The value is treated as epoch milliseconds and read once, so iat and exp come from the
        // same instant.
        val now = clock.now()
        val credentials = credentialsProvider.getCredentials()

        // The kid header names the key, so the verifier can pick the matching public key. A random
        // UUID as jti makes each token distinct.
        return Jwts.builder().setHeaderParam("kid", credentials.privateKeyId)
                .setId(UUID.randomUUID().toString())
                .setIssuer(credentials.clientId)
                .setSubject(credentials.clientId)
                .setAudience(audience)
                .claim("iat", TimeUnit.MILLISECONDS.toSeconds(now))
                .claim("exp", TimeUnit.MILLISECONDS.toSeconds(now) + expirationSeconds)
                .signWith(
                        KeyFactory.getInstance("EC")
                                .generatePrivate(
                                        PKCS8EncodedKeySpec(
                                                Base64.decode(
                                                        credentials.privateKey,
                                                        Base64.DEFAULT
                                                )
                                        )
                                ),
                        SignatureAlgorithm.ES256
                )
                .compact()
    }
}
