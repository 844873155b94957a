/*
 * Drives the feature flag manager from a fake session manager and a recording flag service, and
 * watches the flag states it publishes and the values it reads. Tests publish sessions that differ
 * only in whitelist status. The service logs each requested flag string and throws when a failure
 * is set. Trampoline schedulers keep each fetch on the calling thread, so results are visible when
 * publish returns.
 */
package com.jalvifen.agent.featureflag

import com.jalvifen.agent.authorization.Account
import com.jalvifen.agent.authorization.Authorization
import com.jalvifen.agent.authorization.Token
import com.jalvifen.agent.authorization.whitelist.WhitelistStatus
import com.jalvifen.agent.rxjava.RxJavaDispatcher
import com.jalvifen.agent.session.Session
import com.jalvifen.agent.session.SessionManager
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name.ERROR
import com.jalvifen.agent.state.State.Name.IDLE
import com.jalvifen.agent.state.State.Name.LOADED
import com.jalvifen.agent.state.StateListener
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException

class JalvifenFeatureFlagManagerTest {

    /**
     * Publishes LOADED through moveToLoaded and any other name through moveToIdle. The remaining
     * overrides do nothing.
     */
    private class Sessions : SessionManager(ServiceErrorFactory(), State(IDLE, Session())) {
        fun publish(name: State.Name, session: Session) = when (name) {
            LOADED -> moveToLoaded(session)
            else -> moveToIdle(session)
        }
        override fun setup() {}
        override fun clearAuthorization() {}
        override fun logout() {}
        override fun scheduleAuthenticationRefresh(periodicTimeInMinutes: Long) {}
        override fun removeAuthenticationRefreshSchedule() {}
    }

    /**
     * Only the whitelist status varies between the sessions the tests publish.
     */
    private fun session(whitelisted: WhitelistStatus) = Session(
        Authorization(
            "client", "app://auth", "https://", "login.test", "/a", "/t", "/e",
            Account("acme", whitelisted), Token("access", "refresh", "openid")
        )
    )

    private val requests = mutableListOf<String>()
    private var failure: Exception? = null
    private val sessions = Sessions()
    private val manager = JalvifenFeatureFlagManager(
        sessions,
        object : FeatureFlagService {
            override fun getFeatureFlags(featureFlags: String): List<FeatureFlag> {
                requests.add(featureFlags)
                // A set failure is thrown after the request is logged, so the attempt still
                // counts.
                failure?.let { throw it }
                // Returns two of the requested flags. MOB_digital_channels is asked for but not
                // answered.
                return listOf(FeatureFlag("MOB_contacts_list", true), FeatureFlag("MOB_context_card", false))
            }
        },
        JalvifenFeatureFlagRepository(),
        RxJavaDispatcher(Schedulers.trampoline(), Schedulers.trampoline()),
        ServiceErrorFactory()
    )
    private val states = mutableListOf<State<List<FeatureFlag>>>()

    /**
     * Setup comes before any session is published, and the first publish in each test relies on
     * that.
     */
    init {
        manager.setup()
        manager.registerListener(object : StateListener<List<FeatureFlag>> {
            override fun onStateUpdate(state: State<List<FeatureFlag>>) { states.add(state) }
        })
    }

    @Test
    fun `flags are fetched once per whitelisted session and dropped when the session ends`() {
        sessions.publish(LOADED, session(WhitelistStatus.WHITELISTED))
        // A second whitelisted session while flags are loaded makes no new request.
        sessions.publish(LOADED, session(WhitelistStatus.WHITELISTED))

        // The single request names four flags, comma-joined in this order.
        assertEquals(listOf("MOB_context_card,MOB_contacts_list,MOB_call_information_polling,MOB_digital_channels"), requests)
        assertEquals(LOADED, states.last().name)
        assertTrue(manager.getFeatureFlagValue("MOB_contacts_list"))
        assertFalse(manager.getFeatureFlagValue("MOB_context_card"))
        // A flag that was asked for but not returned reads false.
        assertFalse(manager.getFeatureFlagValue("MOB_digital_channels"))

        sessions.publish(IDLE, Session())
        // Ending the session publishes IDLE with no flags, and values read false again.
        assertEquals(State(IDLE, null), states.last())
        assertFalse(manager.getFeatureFlagValue("MOB_contacts_list"))

        sessions.publish(LOADED, session(WhitelistStatus.WHITELISTED))
        // A new whitelisted session fetches the flags again.
        assertEquals(2, requests.size)
    }

    @Test
    fun `no flags are fetched before whitelisting, and a failed fetch is an error that reads all flags off`() {
        sessions.publish(LOADED, session(WhitelistStatus.UNKNOWN))
        sessions.publish(LOADED, session(WhitelistStatus.NOT_WHITELISTED))
        // An unknown or not-whitelisted status fetches nothing and leaves the flags IDLE.
        assertEquals(emptyList<String>(), requests)
        assertEquals(State(IDLE, null), states.last())

        failure = ServiceException(IOException("offline"))
        sessions.publish(LOADED, session(WhitelistStatus.WHITELISTED))

        assertEquals(ERROR, states.last().name)
        // The ServiceException wrapping an IOException is reported as a network error.
        assertTrue(states.last().error!!.isNetwork())
        // With no flags loaded, each flag reads false.
        assertFalse(manager.getFeatureFlagValue("MOB_contacts_list"))
    }
}
