/*
 * OkHttp interceptor that sends each request with the stored access token as a Bearer header and
 * handles the reply. A success adds the account to the whitelist. A failure becomes a
 * ServiceException. An expired-token error triggers one retry with a refreshed token, and any
 * other error is thrown.
 */
package com.jalvifen.agent.authorization.http

import com.jalvifen.agent.authorization.Authorization
import com.jalvifen.agent.authorization.AuthorizationManager
import com.jalvifen.agent.authorization.AuthorizationPersistence
import com.jalvifen.agent.authorization.UpdateTokenService
import com.jalvifen.agent.http.AvoidInterception
import com.jalvifen.agent.json.JsonConverter
import com.jalvifen.agent.state.ServiceException

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class AuthorizationInterceptor(private val authorizationPersistence: AuthorizationPersistence,
                                        private val jsonConverter: JsonConverter,
                                        private val tokenService: UpdateTokenService,
                                        private val authorizationManager: AuthorizationManager): Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Requests tagged AvoidInterception skip the header, the whitelist updates and all error
        // handling.
        if (originalRequest.tag() is AvoidInterception) return chain.proceed(originalRequest)

        val authorization = authorizationPersistence.getAuthorization()

        val authorizedRequest = createAuthorizedRequest(originalRequest, authorization)
        val response = chain.proceed(authorizedRequest)

        if (response.isSuccessful) {
            authorizationManager.addAccountToWhitelist()
            return response
        } else {
            // Every failed first reply ends here as an exception, so callers never receive it as a
            // Response. Parsing consumes its body.
            val error = createServiceException(response)
            return if (error.isTokenExpired()) {
                val refreshedAuthorizedRequest = createRefreshedAuthorizedRequest(originalRequest)
                // The retry's reply is returned even if it fails, with no second refresh. A null
                // refresh rethrows the original error.
                refreshedAuthorizedRequest?.let {
                    val responseFromRefreshedToken = chain.proceed(it)
                    if (responseFromRefreshedToken.isSuccessful) {
                        authorizationManager.addAccountToWhitelist()
                    }
                    responseFromRefreshedToken
                } ?: throw error
            } else {
                // Only this error removes the account from the whitelist. Other errors leave the
                // whitelist unchanged before being thrown.
                if (error.isNotWhitelisted()) {
                    authorizationManager.removeAccountFromWhitelist()
                }
                throw error
            }
        }
    }

    /**
     * Passes false, marking this refresh as not scheduled.
     */
    private fun createRefreshedAuthorizedRequest(request: Request): Request? =
            tokenService.safelyRefreshToken(false)?.let { authorization ->
                createAuthorizedRequest(request, authorization)
            }

    private fun createAuthorizedRequest(request: Request, authorization: Authorization): Request =
            request.newBuilder()
                    .header("Authorization", "Bearer ${authorization.token!!.accessToken}")
                    .build()

    @Throws(ServiceException::class, IOException::class)
    private fun createServiceException(response: Response): ServiceException {
        val serviceError = jsonConverter.parseError(response.body()!!.string())
        return ServiceException(error = serviceError)
    }
}
