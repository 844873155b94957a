/*
 * Starts an in-process HTTP server on a random loopback port and routes real OkHttp requests
 * through AuthorizationInterceptor. The token service and manager are built on an
 * AuthorizationTestGraph whose issuer is that server. The /api handler rejects the bearer
 * "access-0" with 401 and accepts any other, /blocked always refuses with 403, and /oauth/token
 * records each form and replies with a settable status and body. Each test signs in with a stored
 * token, makes requests, then asserts on the recorded bearers and forms, the persisted token, the
 * whitelist status and the analytics events.
 */
package com.jalvifen.agent.authorization.http

import android.app.Application
import com.jalvifen.agent.analytics.event.RefreshTokenSuccessEvent
import com.jalvifen.agent.authorization.AuthorizationTestGraph
import com.jalvifen.agent.authorization.ClientAssertionParameters
import com.jalvifen.agent.authorization.Token
import com.jalvifen.agent.authorization.whitelist.WhitelistStatus
import com.jalvifen.agent.http.AvoidInterception
import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.json.JsonObjectConverter
import com.jalvifen.agent.state.ServiceException
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * The interceptor, the token service, the authorization manager and its persistence as the app joins
 * them, against a local server standing for the gateway and the issuer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthorizationInterceptorTest {

    /**
     * Written by the server's handler thread and read by the test thread, hence the copy-on-write
     * lists.
     */
    private val bearers = CopyOnWriteArrayList<String>()
    private val tokenForms = CopyOnWriteArrayList<String>()
    /**
     * Tests may change the status and body before a request to make the token endpoint refuse a
     * refresh.
     */
    private var tokenStatus = 200
    private var tokenAnswer = """{"access_token": "access-1", "refresh_token": "refresh-2", "scope": "openid"}"""

    /**
     * Port 0 lets the OS choose a free port; host reads it back from the bound address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/api") { exchange ->
            val bearer = exchange.requestHeaders.getFirst("Authorization") ?: "none"
            bearers.add(bearer)
            // Only "access-0" is rejected; any other bearer, and a missing header recorded as
            // "none", gets 200 "ok".
            val (status, body) = when (bearer) {
                "Bearer access-0" -> 401 to """{"code": "0011011", "message": "Token expired"}"""
                else -> 200 to "ok"
            }
            // The content length uses the string length, which equals the byte count only because
            // these bodies are ASCII.
            exchange.sendResponseHeaders(status, body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        createContext("/blocked") { exchange ->
            val body = """{"code": "0410010", "message": "Not whitelisted"}"""
            exchange.sendResponseHeaders(403, body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        createContext("/oauth/token") { exchange ->
            tokenForms.add(exchange.requestBody.readBytes().decodeToString())
            exchange.sendResponseHeaders(tokenStatus, tokenAnswer.length.toLong())
            exchange.responseBody.use { it.write(tokenAnswer.toByteArray()) }
        }
        start()
    }
    private val host = "127.0.0.1:${server.address.port}"
    private val graph = AuthorizationTestGraph(RuntimeEnvironment.getApplication(), protocol = "http://")
    /**
     * The token service's own executor has no interceptor, so token requests are never intercepted
     * themselves.
     */
    private val tokenService = HttpTokenService(
        OkHttpExecutor(OkHttpClient(), JsonObjectConverter()),
        AuthorizationJsonObjectConverter(),
        graph.manager,
        graph.persistence,
        object : ClientAssertionParameters {
            // The audience is echoed into the assertion, letting a test check that the token URL
            // was used as the audience.
            override fun getParameters(audience: String) = mapOf("client_assertion" to "signed-for-$audience")
        },
        backoffIntervalMillis = 0,
        backoffMaxAttempts = 2
    )
    private val executor = OkHttpExecutor(
        OkHttpClient.Builder()
            .addInterceptor(AuthorizationInterceptor(graph.persistence, JsonObjectConverter(), tokenService, graph.manager))
            .build(),
        JsonObjectConverter()
    )

    /**
     * Stops the server after each test so its port and threads are released.
     */
    @After
    fun stop() = server.stop(0)

    private fun signIn(token: Token) {
        // Stores a signed-in account whose issuer is this server, then runs setup so the manager
        // loads it.
        graph.storeSignedIn(issuer = host, token = token)
        graph.manager.setup()
    }

    private fun request(path: String) = Request.Builder().url("http://$host$path")

    @Test
    fun `a success whitelists the account, a refusal removes it, and tagged requests go bare`() {
        signIn(Token("access-1", "refresh-1", "openid", 400_000))

        assertEquals("ok", executor.execute(request("/api").build()).body()!!.string())
        assertEquals(listOf("Bearer access-1"), bearers)
        assertEquals(WhitelistStatus.WHITELISTED, graph.authorization.account.whitelisted)

        val refusal = assertThrows(ServiceException::class.java) { executor.execute(request("/blocked").build()) }
        assertTrue(refusal.isNotWhitelisted())
        assertEquals(WhitelistStatus.NOT_WHITELISTED, graph.authorization.account.whitelisted)

        // Requests tagged with AvoidInterception reach the server with no Authorization header.
        executor.execute(request("/api").tag(AvoidInterception()).build())
        assertEquals("none", bearers.last())
    }

    @Test
    fun `an expired token is refreshed once and the request retried with the new token`() {
        // The plus sign tests form encoding: URLDecoder turns a raw "+" into a space, so
        // "refresh_token=refresh+0" only matches if the plus was sent percent-encoded.
        signIn(Token("access-0", "refresh+0", "openid", 400_000))
        assertEquals("ok", executor.execute(request("/api").build()).body()!!.string())

        // The 401 on "access-0" triggered exactly one refresh, after which the same request was
        // retried with "access-1".
        assertEquals(listOf("Bearer access-0", "Bearer access-1"), bearers)
        assertEquals(1, tokenForms.size)
        val form = java.net.URLDecoder.decode(tokenForms.single(), "UTF-8").split("&").toSet()
        assertTrue(form.containsAll(setOf("grant_type=refresh_token", "refresh_token=refresh+0", "scope=openid")))
        assertTrue(form.contains("client_assertion=signed-for-http://$host/oauth/token"))
        // The stored token takes the new refresh token "refresh-2", is stamped with the graph's
        // now, and is not marked refresh-expired.
        assertEquals(Token("access-1", "refresh-2", "openid", graph.now, false), graph.persistence.getAuthorization().token)
        assertEquals(RefreshTokenSuccessEvent(600, true), graph.analytics.events.last())
        assertEquals(WhitelistStatus.WHITELISTED, graph.authorization.account.whitelisted)
    }

    @Test
    fun `a refused refresh revokes the session and the expired error comes out`() {
        signIn(Token("access-0", "refresh-0", "openid", 400_000))
        // The token endpoint now refuses with 400 and the same error body the gateway sends for an
        // expired access token.
        tokenStatus = 400
        tokenAnswer = """{"code": "0011011", "message": "Refresh token expired"}"""

        val error = assertThrows(ServiceException::class.java) { executor.execute(request("/api").build()) }

        assertTrue(error.isTokenExpired())
        assertEquals(1, tokenForms.size)
        // No retry reaches /api after the failed refresh; the manager and the persisted
        // authorization are both expired.
        assertEquals(listOf("Bearer access-0"), bearers)
        assertTrue(graph.persistence.getAuthorization().isExpired)
        assertTrue(graph.authorization.isExpired)
    }

    @Test
    fun `a refresh that fails on a signed-out account does not hold up the next refresh`() {
        signIn(Token("access-0", "refresh-0", "openid", 400_000))
        // With the stored authorization cleared, the first refresh throws NullPointerException.
        graph.persistence.clearAuthorization()
        assertThrows(NullPointerException::class.java) { tokenService.safelyRefreshToken(true) }

        // A daemon thread with a 5 s join keeps a stuck second refresh from hanging the test or
        // the JVM; runCatching absorbs whatever the second call throws.
        val next = thread(isDaemon = true) { runCatching { tokenService.safelyRefreshToken(true) } }
        next.join(5_000)
        assertFalse("the next refresh waits for the failed one forever", next.isAlive)
    }
}
