/*
 * Generates a P-256 key, has SignedJwtProvider sign a client assertion with it at a fixed clock,
 * then splits the result into header, claims and signature. The header and claims are decoded and
 * checked field by field, and the signature is verified with the public key. Any change to
 * algorithm, claim names, time units or signature encoding fails here.
 */
package com.jalvifen.agent.authorization

import com.jalvifen.agent.clock.Clock
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import java.util.UUID

class SignedJwtProviderTest {

    @Test
    fun `the client assertion is an ES256 token signed with the client's key, for the given audience, valid 14 minutes`() {
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        // keys.private.encoded is the PKCS#8 encoding, passed as standard Base64 in the
        // credentials' secret field together with the key id.
        val credentials = OAuthCredentials("eu-client", Base64.getEncoder().encodeToString(keys.private.encoded), "key-7")
        val provider = SignedJwtProvider(
            object : OAuthClientCredentialsProvider {
                override fun getCredentials() = credentials
            },
            60 * 14,
            object : Clock {
                // 1_700_000_000_999 ms gives an iat of 1_700_000_000 s, so milliseconds are
                // truncated, not rounded; exp = 1_700_000_000 + 840.
                override fun now() = 1_700_000_000_999L
                override fun elapsedTime() = 0L
                override fun elapsedTime(timestamp: Long) = timestamp
                override fun isToday(timestamp: Long) = false
                override fun isYesterday(timestamp: Long) = false
            }
        )

        val parts = provider.generateJwt("https://login.eu.test/oauth/token").split(".")
        // The header and claims are unpadded Base64url JSON, as in any compact JWS.
        val decode = { part: String -> JSONObject(String(Base64.getUrlDecoder().decode(part))) }
        val header = decode(parts[0])
        val claims = decode(parts[1])

        assertEquals("ES256", header.getString("alg"))
        assertEquals("key-7", header.getString("kid"))
        assertEquals("eu-client", claims.getString("iss"))
        assertEquals("eu-client", claims.getString("sub"))
        assertEquals("https://login.eu.test/oauth/token", claims.getString("aud"))
        assertEquals(1_700_000_000L, claims.getLong("iat"))
        assertEquals(1_700_000_840L, claims.getLong("exp"))
        // Throws unless jti is a well-formed UUID string.
        UUID.fromString(claims.getString("jti"))

        // The P1363 variant expects the raw r‖s signature that JWS uses for ES256, not DER, so a
        // DER-encoded signature would fail verification.
        val verifier = Signature.getInstance("SHA256withECDSAinP1363Format").apply {
            initVerify(keys.public)
            update("${parts[0]}.${parts[1]}".toByteArray())
        }
        assertTrue(verifier.verify(Base64.getUrlDecoder().decode(parts[2])))
    }
}
