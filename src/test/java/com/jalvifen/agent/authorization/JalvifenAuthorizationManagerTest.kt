/*
 * Drives JalvifenAuthorizationManager through the real persistence via AuthorizationTestGraph. It
 * covers a fresh sign-in, restoring a stored sign-in, refresh stamping with its analytics events,
 * revocation and whitelist transitions. Each test builds its own graph and calls setup() before
 * any other manager call; a graph built a second time in one test plays the next app run over the
 * same preference files.
 */
package com.jalvifen.agent.authorization

import android.app.Application
import com.jalvifen.agent.analytics.event.RefreshTokenSuccessEvent
import com.jalvifen.agent.analytics.event.ScheduledRefreshTokenFailedEvent
import com.jalvifen.agent.analytics.event.ScheduledRefreshTokenSuccessEvent
import com.jalvifen.agent.authorization.whitelist.WhitelistStatus
import com.jalvifen.agent.state.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JalvifenAuthorizationManagerTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun `a new account is signed in through its region's issuer and client`() {
        val graph = AuthorizationTestGraph(context)
        graph.manager.setup()
        assertEquals(State.Name.IDLE, graph.state.name)

        // The name is given in upper case, yet the region request and the account name are both
        // "acme".
        graph.manager.startAuthorization("ACME")

        assertEquals(listOf("acme"), graph.regionRequests)
        assertEquals(State.Name.LOADED, graph.state.name)
        with(graph.authorization) {
            assertTrue(isPendingUserAuthorization)
            assertEquals("eu-client", clientId)
            assertEquals("https://login.eu.test/oauth/authorize", authorizationUrl)
            assertEquals("acme", account.name)
            assertFalse(isSuccessful)
        }

        // The fake token service ignores the code and returns createdToken, which the manager
        // stamps with the clock's now.
        graph.manager.finishAuthorization(object : AuthorizationCode {})

        with(graph.authorization) {
            assertFalse(isPendingUserAuthorization)
            assertTrue(isSuccessful)
            assertEquals(graph.createdToken.copy(updateTimestamp = graph.now), token)
        }
        assertEquals(graph.createdToken.copy(updateTimestamp = graph.now), graph.persistence.getAuthorization().token)
    }

    @Test
    fun `a stored sign-in is restored, and asks for its region only when no issuer is stored`() {
        val graph = AuthorizationTestGraph(context)
        // Only the region is stored with a usable issuer missing, so setup must fetch the region
        // once and then save its issuer.
        graph.storeSignedIn(issuer = null)
        graph.manager.setup()

        assertEquals(listOf("acme"), graph.regionRequests)
        assertFalse(graph.authorization.isPendingUserAuthorization)
        assertTrue(graph.authorization.isSuccessful)
        assertEquals("login.eu.test", graph.persistence.getAuthorization().issuer)

        // A second graph over the same preferences: the issuer saved by the first run means no
        // region request this time.
        val nextRun = AuthorizationTestGraph(context)
        nextRun.manager.setup()
        assertEquals(emptyList<String>(), nextRun.regionRequests)
        assertEquals(State.Name.LOADED, nextRun.state.name)
        assertEquals("eu-client", nextRun.authorization.clientId)
        assertEquals("acme", nextRun.logExtraData.accountName)
    }

    @Test
    fun `a refresh stamps only a new refresh token, keeps the whitelist, and a revoke expires the session`() {
        val graph = AuthorizationTestGraph(context)
        graph.storeSignedIn()
        graph.manager.setup()
        graph.manager.addAccountToWhitelist()

        val refreshed = graph.authorization.copy(token = Token("access-1", "refresh-1", "openid", 400_000))
        // The new refresh token differs from the stored "refresh-0", so the stored token is
        // restamped with now (1_000_000). The event's 600 is (1_000_000 − 400_000) ms in seconds.
        graph.manager.refreshAuthorization(refreshed, false)

        assertEquals(1_000_000L, graph.persistence.getAuthorization().token!!.updateTimestamp)
        assertEquals("access-1", graph.authorization.token!!.accessToken)
        assertEquals(WhitelistStatus.WHITELISTED, graph.authorization.account.whitelisted)
        assertEquals(RefreshTokenSuccessEvent(600, true), graph.analytics.events.last())

        graph.now = 1_090_000L
        // The refresh token is unchanged this time, so the stored timestamp stays at 1_000_000
        // rather than 1_090_000. The scheduled event's 90 is (1_090_000 − 1_000_000) ms in
        // seconds.
        graph.manager.refreshAuthorization(refreshed.copy(token = Token("access-2", "refresh-1", "openid")), true)
        assertEquals(1_000_000L, graph.persistence.getAuthorization().token!!.updateTimestamp)
        assertEquals(ScheduledRefreshTokenSuccessEvent(90, false), graph.analytics.events.last())

        // The revoke leaves a LOADED but expired, unsuccessful authorization, both in memory and
        // in preferences. The scheduled failure event reuses the 90 s since the last stamp.
        graph.manager.revokeAuthorization(true)

        assertEquals(State.Name.LOADED, graph.state.name)
        assertTrue(graph.authorization.isExpired)
        assertFalse(graph.authorization.isSuccessful)
        assertTrue(graph.persistence.getAuthorization().isExpired)
        assertEquals(ScheduledRefreshTokenFailedEvent(90), graph.analytics.events.last())
    }

    @Test
    fun `only an unknown account is whitelisted by success, and a refusal sticks`() {
        val graph = AuthorizationTestGraph(context)
        graph.storeSignedIn()
        graph.manager.setup()
        assertEquals(WhitelistStatus.UNKNOWN, graph.authorization.account.whitelisted)

        graph.manager.addAccountToWhitelist()
        assertEquals(WhitelistStatus.WHITELISTED, graph.authorization.account.whitelisted)

        // Once refused, the account stays NOT_WHITELISTED even after a later add, while the add at
        // the start only promoted it from UNKNOWN.
        graph.manager.removeAccountFromWhitelist()
        graph.manager.addAccountToWhitelist()
        assertEquals(WhitelistStatus.NOT_WHITELISTED, graph.authorization.account.whitelisted)
    }
}
