/*
 * Feeds JSON token-endpoint bodies to AuthorizationJsonObjectConverter.parseToken. Fields outside
 * access_token, refresh_token and scope are ignored, the parsed token has update timestamp 0 and
 * is not refresh-expired, and a body missing refresh_token raises ServiceException.
 */
package com.jalvifen.agent.authorization.http

import com.jalvifen.agent.authorization.Token
import com.jalvifen.agent.state.ServiceException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class AuthorizationJsonObjectConverterTest {

    private val converter = AuthorizationJsonObjectConverter()

    @Test
    fun `a token answer gives a fresh, unexpired token and needs all three fields`() {
        assertEquals(
            Token("access", "refresh", "openid offline_access", updateTimestamp = 0, refreshTokenExpired = false),
            converter.parseToken(
                """{"access_token": "access", "refresh_token": "refresh", "scope": "openid offline_access", "token_type": "bearer", "expires_in": 3600}"""
            )
        )
        assertThrows(ServiceException::class.java) {
            converter.parseToken("""{"access_token": "access", "scope": "openid"}""")
        }
    }
}
