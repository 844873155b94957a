/*
 * Wires the regional configuration manager, client credentials, preference persistence and
 * authorization manager into one object per test. Its clock, token answer and region answer are
 * fields that tests can read or change. A listener is registered at construction, so every
 * published authorization state lands in states, and the state and authorization getters read the
 * newest one. Two graphs built on the same Robolectric context share the "REGIONAL" and "AUTH"
 * preference files, which lets a test simulate a second app run.
 */
package com.jalvifen.agent.authorization

import android.content.Context
import com.jalvifen.agent.analytics.RecordingAnalyticsService
import com.jalvifen.agent.authorization.preferences.SharedPreferencesAuthorizationPersistence
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.logging.JalvifenLogExtraDataProvider
import com.jalvifen.agent.regionalconfiguration.JalvifenRegionalConfigurationManager
import com.jalvifen.agent.regionalconfiguration.RegionalConfiguration
import com.jalvifen.agent.regionalconfiguration.RegionalConfigurationListener
import com.jalvifen.agent.regionalconfiguration.RegionalConfigurationService
import com.jalvifen.agent.regionalconfiguration.persistence.SharedPreferencesRegionalConfigurationPersistence
import com.jalvifen.agent.rxjava.RxJavaDispatcher
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import io.reactivex.schedulers.Schedulers

/**
 * Test graph: the authorization classes joined as the app joins them, over Robolectric preferences,
 * with the work run inline and fakes for the region and token-creation services.
 */
internal class AuthorizationTestGraph(context: Context, protocol: String = "https://") {
    /**
     * Mutable so a test can advance time; both now() and elapsedTime() return it, so elapsed times
     * in events are measured against this value.
     */
    var now = 1_000_000L
    val clock = object : Clock {
        override fun now() = now
        override fun elapsedTime() = now
        override fun elapsedTime(timestamp: Long) = timestamp
        override fun isToday(timestamp: Long) = false
        override fun isYesterday(timestamp: Long) = false
    }
    val analytics = RecordingAnalyticsService()
    /**
     * Trampoline schedulers run subscribe and observe work on the calling thread, so a manager
     * call has published its state before it returns.
     */
    val dispatcher = RxJavaDispatcher(Schedulers.trampoline(), Schedulers.trampoline())
    val region = RegionalConfiguration("login.eu.test", "td-eu-1", "gateway.eu.test")
    /**
     * Each account name passed to the fake region service, in call order; an empty list proves the
     * stored region was used instead.
     */
    val regionRequests = mutableListOf<String>()
    val regionalPersistence = SharedPreferencesRegionalConfigurationPersistence(
        "ISSUER", "REGION", "GATEWAY", context.getSharedPreferences("REGIONAL", Context.MODE_PRIVATE)
    )
    val regionalManager = JalvifenRegionalConfigurationManager(
        regionalPersistence,
        object : RegionalConfigurationService {
            override fun getRegionalConfiguration(accountName: String) = region.also { regionRequests.add(accountName) }
        },
        object : RegionalConfigurationListener {
            override fun onRegionChanged(regionGateway: String) {}
        },
        dispatcher, ServiceErrorFactory()
    )
    /**
     * The tests expect "eu-client" to be picked once the region above is stored; the empty secret
     * and key id fields are not read by these tests.
     */
    val credentials = JalvifenOAuthClientCredentialsProvider(
        OAuthCredentials("us-client", "", ""), OAuthCredentials("ca-client", "", ""), OAuthCredentials("eu-client", "", ""),
        regionalPersistence
    )
    val persistence = SharedPreferencesAuthorizationPersistence(
        credentials, "app://auth", protocol, "/oauth/authorize", "/oauth/token", "/oauth/end_session",
        context.getSharedPreferences("AUTH", Context.MODE_PRIVATE),
        "ACCOUNT", "ACCESS", "REFRESH", "SCOPE", "UPDATED", "EXPIRED", "ISSUER"
    )
    /**
     * Returned as-is by the fake token service for any code; it is a var so a test may swap the
     * answer.
     */
    var createdToken = Token("access-1", "refresh-1", "openid")
    val logExtraData = JalvifenLogExtraDataProvider("app", "35", "device", "1.0")
    val manager = JalvifenAuthorizationManager(
        regionalManager, credentials,
        object : CreateTokenService {
            override fun createToken(authorization: Authorization, authorizationCode: AuthorizationCode) = createdToken
        },
        persistence, dispatcher, logExtraData, analytics, clock, ServiceErrorFactory()
    )

    val states = mutableListOf<State<Authorization>>()
    val state get() = states.last()
    /**
     * Throws if the newest state carries no value.
     */
    val authorization get() = states.last().value!!

    init {
        manager.registerListener(object : StateListener<Authorization> {
            override fun onStateUpdate(state: State<Authorization>) { states.add(state) }
        })
    }

    /** Stores a signed-in account as an earlier run left it. */
    fun storeSignedIn(issuer: String? = region.issuer, token: Token = Token("access-0", "refresh-0", "openid", 400_000)) {
        regionalPersistence.saveRegionalConfiguration(region)
        // A null issuer leaves no issuer stored, which makes the manager ask the region service
        // again during setup.
        persistence.updateAuthorization(persistence.createAuthorization("acme").copy(issuer = issuer), token)
    }
}
