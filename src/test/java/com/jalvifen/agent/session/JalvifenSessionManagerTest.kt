/*
 * Checks the session manager's state as the real authorization manager from the test graph moves
 * through sign-in, whitelisting, revocation and logout. Hand-written fakes append each side effect
 * they see to `calls` as a string, so a test can check both which logout steps ran and their
 * order. signIn persists a signed-in authorization, sets up the session manager and then the
 * authorization manager, and only then registers the listener, so `states` starts from the state
 * left after both setups. The tests read the session from the last recorded state, and
 * `offlineFails` turns the status fake into a thrower to drive the failing logout.
 */
package com.jalvifen.agent.session

import android.app.Application
import com.jalvifen.agent.account.UserStatusService
import com.jalvifen.agent.authorization.Authorization
import com.jalvifen.agent.authorization.AuthorizationTestGraph
import com.jalvifen.agent.authorization.UpdateTokenService
import com.jalvifen.agent.authorization.whitelist.WhitelistStatus
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name.ERROR
import com.jalvifen.agent.state.State.Name.IDLE
import com.jalvifen.agent.state.State.Name.LOADED
import com.jalvifen.agent.state.State.Name.LOADING
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.taskscheduler.TaskScheduler
import com.jalvifen.agent.telephone.ProviderCallListener
import com.jalvifen.agent.telephone.PushService
import com.jalvifen.agent.telephone.VoiceService
import com.jalvifen.agent.telephone.VoiceTokenService
import com.jalvifen.agent.ui.theme.WhitelabelThemeManager
import com.jalvifen.agent.ui.theme.data.CustomizableResourceKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * The session manager over the real authorization manager; the theme, voice, status and token
 * services are fakes that record what the session asks of them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JalvifenSessionManagerTest {

    /**
     * loadTheme only counts calls and never moves the state, so the theme stays IDLE until fail()
     * moves it to ERROR through the protected moveToError. The tests use that error as the point
     * where the theme has settled. getActualResource returns null for every key.
     */
    private class Theme : WhitelabelThemeManager(ServiceErrorFactory(), State(IDLE)) {
        /**
         * Number of loadTheme calls; the first test expects 0 while the whitelist is unknown and 1
         * after whitelisting.
         */
        var loads = 0
        override fun setup() {}
        override fun loadTheme() { loads++ }
        override fun getActualResource(resourceKey: CustomizableResourceKey) = null
        fun fail() = moveToError(IllegalStateException("no theme"))
    }

    /**
     * Ordered log of every side effect the fakes saw. The logout test compares the whole list, so
     * both the text and the order of entries matter.
     */
    private val calls = mutableListOf<String>()
    /**
     * When true, putAgentOffline throws instead of recording "offline"; the third test sets it to
     * make logout fail.
     */
    private var offlineFails = false
    /**
     * Supplies the real authorization manager plus the persistence, regional persistence, log
     * extra data and dispatcher that the assertions read back.
     */
    private val graph = AuthorizationTestGraph(RuntimeEnvironment.getApplication())
    private val theme = Theme()
    private val sessionManager = JalvifenSessionManager(
        graph.manager,
        theme,
        object : UserStatusService {
            override fun putAgentOnCall() {}
            // When offlineFails is set, the throw comes before anything is recorded, so `calls`
            // shows no "offline" entry.
            override fun putAgentOffline() { if (offlineFails) throw IllegalStateException("offline") else calls.add("offline") }
        },
        object : UpdateTokenService {
            override fun safelyRefreshToken(isScheduledRequest: Boolean): Authorization? = null
            override fun clearToken(clientId: String, endSessionUrl: String, refreshToken: String) {
                // Records the client id, end-session URL and refresh token it receives; the logout
                // test expects the stored sign-in's values, with refresh token refresh-0.
                calls.add("end session $clientId $endSessionUrl $refreshToken")
            }
        },
        object : VoiceService {
            override fun register(pushToken: String, voiceToken: String) {}
            // unregister is the only voice call that records anything; the pushed and voice tokens
            // below appear in its string.
            override fun unregister(pushToken: String, voiceToken: String) { calls.add("unregister $pushToken $voiceToken") }
            override fun call(agentId: String, voiceToken: String, phoneNumber: String) {}
            override fun sendDigit(digit: String) {}
            override fun accept() {}
            override fun reject() {}
            override fun hangUp() {}
            override fun unmute() {}
            override fun mute() {}
            override fun callToAgent(agentId: String, voiceToken: String, contactAgentId: String) {}
            override fun registerListener(listener: ProviderCallListener) {}
            override fun unregisterListener(listener: ProviderCallListener) {}
        },
        object : PushService { override fun getPushToken() = "push-token" },
        object : VoiceTokenService { override fun getVoiceToken() = "voice-token" },
        graph.logExtraData,
        object : TaskScheduler {
            // The logout test's expected list has no "schedule" entry, so nothing in that flow
            // calls this.
            override fun schedulePeriodicTask(periodicTime: Long, timeUnit: TimeUnit) { calls.add("schedule $periodicTime $timeUnit") }
            override fun cancelSchedule() { calls.add("cancel schedule") }
            override fun getScheduleId() = "refresh"
        },
        graph.dispatcher,
        ServiceErrorFactory()
    )
    /**
     * Every session state delivered to the listener, starting with the state at the moment of
     * registration.
     */
    private val states = mutableListOf<State<Session>>()
    /**
     * Value of the latest recorded state; `!!` throws if that state carries no session.
     */
    private val session get() = states.last().value!!

    private fun signIn() {
        // The signed-in authorization must be stored before either setup, so that both managers
        // start from it.
        graph.storeSignedIn()
        sessionManager.setup()
        graph.manager.setup()
        // The listener is registered last, so the setups' own transitions are not recorded, only
        // the state they leave behind.
        sessionManager.registerListener(object : StateListener<Session> {
            override fun onStateUpdate(state: State<Session>) { states.add(state) }
        })
    }

    @Test
    fun `a signed-in session waits for the theme only once whitelisted, and a revoked one is expired`() {
        // Right after sign-in the session is already LOADED with the whitelist still unknown, and
        // the theme has not been asked to load.
        signIn()
        assertEquals(LOADED, states.last().name)
        assertTrue(session.isSuccessfullySignedInAndWhitelistUnknown())
        assertEquals(0, theme.loads)

        // Whitelisting moves the session back to LOADING and triggers exactly one theme load; the
        // session waits in LOADING for the theme to settle.
        graph.manager.addAccountToWhitelist()
        assertEquals(LOADING, states.last().name)
        assertEquals(1, theme.loads)

        // A theme that fails to load still lets the session in.
        theme.fail()
        assertEquals(LOADED, states.last().name)
        assertTrue(session.isSuccessfullySignedInAndWhitelisted())

        // Revoking keeps the session LOADED but marks it expired, so it no longer counts as a
        // whitelisted sign-in.
        graph.manager.revokeAuthorization(false)
        assertEquals(LOADED, states.last().name)
        assertTrue(session.isSessionExpired())
        assertFalse(session.isSuccessfullySignedInAndWhitelisted())
    }

    @Test
    fun `logout signs the agent off everywhere and keeps only the account`() {
        signIn()
        // Logout before whitelisting and theme loading calls none of the sign-off fakes, so
        // `calls` stays empty.
        sessionManager.logout()
        assertEquals(emptyList<String>(), calls)

        // Whitelisting and settling the theme bring the session to signed-in and whitelisted, the
        // state in which logout runs all its steps.
        graph.manager.addAccountToWhitelist()
        theme.fail()
        sessionManager.logout()

        // Expected order: agent offline, voice unregister with the push and voice tokens, end
        // session, and finally cancelling the refresh schedule.
        assertEquals(
            listOf(
                "offline",
                "unregister push-token voice-token",
                "end session eu-client https://login.eu.test/oauth/end_session refresh-0",
                "cancel schedule"
            ),
            calls
        )
        // After logout the session is IDLE but still carries the account, with its whitelist
        // status reset to UNKNOWN. The stored token, the regional configuration and the log
        // account name are all cleared.
        assertEquals(IDLE, states.last().name)
        assertEquals("acme", session.authorization!!.account.name)
        assertEquals(WhitelistStatus.UNKNOWN, session.authorization!!.account.whitelisted)
        assertNull(graph.persistence.getAuthorization().token)
        assertNull(graph.regionalPersistence.retrieveRegionalConfiguration())
        assertEquals("", graph.logExtraData.accountName)
    }

    @Test
    fun `a failed logout reports the error and leaves the agent signed in`() {
        signIn()
        graph.manager.addAccountToWhitelist()
        theme.fail()
        // Makes the first step of logout throw.
        offlineFails = true

        sessionManager.logout()

        // Logout publishes LOADING, then ERROR when the offline call throws, then returns to
        // LOADED.
        assertEquals(listOf(LOADING, ERROR, LOADED), states.takeLast(3).map { it.name })
        assertTrue(session.isSuccessfullySignedInAndWhitelisted())
        // The stored refresh token is unchanged, so the failed logout leaves the persisted
        // authorization in place.
        assertEquals("refresh-0", graph.persistence.getAuthorization().token!!.refreshToken)
    }
}
