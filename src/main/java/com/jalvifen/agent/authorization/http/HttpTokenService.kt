/*
 * Calls the authorization server over HTTP to end a session and to refresh tokens with the
 * refresh-token grant, adding client assertion parameters to each form. safelyRefreshToken lets
 * one thread refresh at a time: it claims isRefreshing, closes the shared condition variable,
 * retries with growing sleeps, persists the new token and reports the outcome to the authorization
 * manager. Callers that arrive meanwhile block on the variable, then read whatever was persisted.
 */
package com.jalvifen.agent.authorization.http

import android.os.ConditionVariable
import com.jalvifen.agent.authorization.Authorization
import com.jalvifen.agent.authorization.AuthorizationManager
import com.jalvifen.agent.authorization.AuthorizationPersistence
import com.jalvifen.agent.authorization.ClientAssertionParameters
import com.jalvifen.agent.authorization.Token
import com.jalvifen.agent.authorization.UpdateTokenService
import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.state.ServiceException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.text.Charsets
import okhttp3.FormBody
import okhttp3.Request

class HttpTokenService(private val httpExecutor: OkHttpExecutor,
                       private val jsonConverter: AuthorizationJsonConverter,
                       private val authorizationManager: AuthorizationManager,
                       private val authorizationPersistence: AuthorizationPersistence,
                       private val clientAssertionParameters: ClientAssertionParameters,
                       private val backoffIntervalMillis: Long,
                       private val backoffMaxAttempts: Int) :
    UpdateTokenService {

    /**
     * Starts open, so callers arriving before any refresh never block; it is closed only while one
     * refresh runs.
     */
    private val lock = ConditionVariable(true)
    /**
     * Picks the single thread that performs a refresh; the others see true and wait on lock
     * instead.
     */
    private val isRefreshing = AtomicBoolean(false)

    override fun clearToken(clientId: String, endSessionUrl: String, refreshToken: String) {
        val parameters = clientAssertionParameters.getParameters(endSessionUrl)
        val body = FormBody.Builder(Charsets.UTF_8).apply {
            // addEncoded sends the assertion parameters and client_id as given, so they must
            // already be form-encoded, while add encodes the refresh token.
            parameters.forEach { (key, value) -> addEncoded(key, value) }
            addEncoded("client_id", clientId)
            add("refresh_token", refreshToken)
        }.build()
        val request = Request.Builder()
                .url(endSessionUrl)
                .post(body)
                .build()
        // Only the request matters here; the response is closed at once to free the connection and
        // its body is never read.
        httpExecutor.execute(request).close()
    }

    override fun safelyRefreshToken(isScheduledRequest: Boolean): Authorization? {
        val authorization =
            if (isRefreshing.compareAndSet(false, true)) {
                lock.close()

                var authorization: Authorization? = null
                try {
                    val authorizationBeforeRefresh =
                        authorizationPersistence.getAuthorization()

                    // Retries with a delay that grows with each attempt
                    @Suppress("LoopWithTooManyJumpStatements")
                    for (attempts in 1..backoffMaxAttempts) {
                        try {
                            // The first attempt also waits; with an interval of 500 ms and 3
                            // attempts the sleeps are 500, 1000 and 1500 ms.
                            Thread.sleep(attempts * backoffIntervalMillis)
                            // A stored token is required; a missing one throws outside the
                            // ServiceException handler and ends the refresh at once.
                            val oldToken = authorizationBeforeRefresh.token!!
                            val (accessToken, newRefreshToken, newScope) =
                                refreshToken(
                                    authorizationBeforeRefresh.tokenUrl,
                                    oldToken.refreshToken,
                                    oldToken.scope
                                )
                            val newToken =
                                Token(accessToken, newRefreshToken, newScope, oldToken.updateTimestamp, false)

                            authorization = authorizationPersistence.updateAuthorization(
                                authorizationBeforeRefresh,
                                newToken
                            )
                            authorizationManager.refreshAuthorization(authorization, isScheduledRequest)
                            break
                        } catch (e: ServiceException) {
                            // An expired refresh token cannot succeed on a retry, so it revokes at
                            // once; other service errors retry until the last attempt, and then
                            // authorization stays null.
                            if (e.isTokenExpired() || attempts == backoffMaxAttempts) {
                                authorizationManager.revokeAuthorization(isScheduledRequest)
                                break
                            }
                        }
                    }
                } finally {
                    // Open before clearing the flag, so a refresh started right after cannot have
                    // its freshly closed lock reopened by this one. Done even when a refresh throws,
                    // so later callers do not wait forever.
                    lock.open()
                    isRefreshing.set(false)
                }

                authorization
            } else {
                // Waits for the refreshing thread to open the lock, then returns the state it
                // persisted rather than a result of its own.
                lock.block()
                authorizationPersistence.getAuthorization()
            }
        return authorization
    }

    private fun refreshToken(url: String, refreshToken: String?, scope: String?): Token {
        val arguments = mutableMapOf<String, String?>()
        arguments["grant_type"] = "refresh_token"
        arguments["refresh_token"] = refreshToken
        arguments["scope"] = scope
        val parameters = clientAssertionParameters.getParameters(url)
        // Added last, so an assertion parameter with the same key replaces the grant_type,
        // refresh_token or scope entry.
        arguments.putAll(parameters)

        val body = FormBody.Builder(Charsets.UTF_8).apply {
            arguments.forEach { (key, value) -> add(key, value) }
        }.build()

        val request = Request.Builder()
            .post(body)
            .url(url)
            .build()

        val response = httpExecutor.execute(request)
        return jsonConverter.parseToken(response.body()!!.string())
    }
}
