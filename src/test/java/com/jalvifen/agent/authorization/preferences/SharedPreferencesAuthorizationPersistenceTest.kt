/*
 * Reads and writes the "AUTH" preferences through SharedPreferencesAuthorizationPersistence. It
 * checks the error on an empty store, a stored token coming back with URLs built from its issuer,
 * what clearing leaves behind, and how a token written without its expiry flag is read.
 */
package com.jalvifen.agent.authorization.preferences

import android.app.Application
import android.content.Context
import com.jalvifen.agent.authorization.AuthorizationTestGraph
import com.jalvifen.agent.authorization.Token
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedPreferencesAuthorizationPersistenceTest {

    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use builds a new graph and persistence; every read therefore comes from
     * the preference file rather than from an earlier instance's memory.
     */
    private val persistence get() = AuthorizationTestGraph(context).persistence

    @Test
    fun `nothing stored is an error, a stored token comes back, and clearing keeps only the account`() {
        assertThrows(PersistenceException::class.java) { persistence.getAuthorization() }

        val token = Token("access", "refresh", "openid", 1234, refreshTokenExpired = false)
        persistence.updateAuthorization(persistence.createAuthorization("acme").copy(issuer = "login.eu.test"), token)

        with(persistence.getAuthorization()) {
            assertEquals(token, this.token)
            assertEquals("https://login.eu.test/oauth/token", tokenUrl)
            assertEquals("https://login.eu.test/oauth/end_session", endSessionUrl)
        }

        persistence.clearAuthorization()

        // After clearing, the account name survives while the token becomes null and the issuer
        // reads as an empty string.
        with(persistence.getAuthorization()) {
            assertEquals("acme", account.name)
            assertNull(this.token)
            assertEquals("", issuer)
        }
    }

    @Test
    fun `a token stored without its expiry flag reads as expired`() {
        // These key names match the ones AuthorizationTestGraph passes; "EXPIRED" and "UPDATED"
        // are left out, and commit() writes synchronously before the read.
        context.getSharedPreferences("AUTH", Context.MODE_PRIVATE).edit()
            .putString("ACCOUNT", "acme").putString("ACCESS", "a").putString("REFRESH", "r").putString("SCOPE", "s")
            .commit()

        assertTrue(persistence.getAuthorization().isExpired)
    }
}
