/*
 * Checks that parseError reads code and message from an error body into a JalvifenError.
 * ServiceException's token-expired and not-whitelisted checks go by that code. A body missing
 * either field, or not JSON at all, throws ServiceException.
 */
package com.jalvifen.agent.json

import com.jalvifen.agent.account.http.JalvifenError
import com.jalvifen.agent.state.ServiceException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class JsonObjectConverterTest {

    private val converter = JsonObjectConverter()

    @Test
    fun `an error body gives the code that the token and whitelist rules read`() {
        val expired = converter.parseError("""{"code": "0011011", "message": "Token expired"}""")
        assertEquals(JalvifenError("0011011", "Token expired"), expired)
        // Each check matches its own code, so one parsed error never answers true to both.
        assertTrue(ServiceException(error = expired).isTokenExpired())
        assertFalse(ServiceException(error = expired).isNotWhitelisted())

        val notWhitelisted = ServiceException(error = converter.parseError("""{"code": "0410010", "message": "No"}"""))
        assertTrue(notWhitelisted.isNotWhitelisted())
        assertFalse(notWhitelisted.isTokenExpired())
    }

    @Test
    fun `an error body without code or message, or not JSON, fails as a service error`() {
        assertThrows(ServiceException::class.java) { converter.parseError("""{"message": "Token expired"}""") }
        assertThrows(ServiceException::class.java) { converter.parseError("""{"code": "0011011"}""") }
        // Plain text, such as a gateway page, fails the same way as a JSON body with a field
        // missing.
        assertThrows(ServiceException::class.java) { converter.parseError("Bad Gateway") }
    }
}
