/*
 * Exchanges an authorization code for a Token through AppAuth and makes the asynchronous token
 * request blocking. The condition variable is closed and the request starts. Its callback stores
 * the response or the error and opens the variable. The caller waits on it before reading the
 * result.
 */
package com.jalvifen.agent.authorization.openid

import android.os.ConditionVariable
import com.jalvifen.agent.authorization.Authorization
import com.jalvifen.agent.authorization.AuthorizationCode
import com.jalvifen.agent.authorization.ClientAssertionParameters
import com.jalvifen.agent.authorization.CreateTokenService
import com.jalvifen.agent.authorization.Token
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import net.openid.appauth.TokenResponse

class OpenIdTokenService(private val authorizationService: AuthorizationService,
                         private val clientAssertionParameters: ClientAssertionParameters,
                         private val lock: ConditionVariable = ConditionVariable(true)) : CreateTokenService {

    override fun createToken(authorization: Authorization, authorizationCode: AuthorizationCode):
        Token {
        // Only ResponseAuthorizationCode with a non-null response is accepted; anything else
        // throws here.
        val authorizationCodeResponse = authorizationCode as ResponseAuthorizationCode
        val authorizationResponse = authorizationCodeResponse.response!!

        var tokenResponse: TokenResponse? = null
        var tokenResponseError: AuthorizationException? = null

        lock.close()

        val request = authorizationResponse.createTokenExchangeRequest()
        val clientAuthentication =
            SignedJwtClientAuthentication(clientAssertionParameters, authorization)

        authorizationService.performTokenRequest(request, clientAuthentication) {
                response,
                exception,
                ->
            tokenResponse = response
            tokenResponseError = exception
            lock.open()
        }

        // The callback must run on a thread other than the caller's, or this wait never ends.
        lock.block()

        if (tokenResponseError != null) {
            // A failed exchange surfaces as IllegalStateException wrapping the AppAuth error; a
            // success that lacks the access token, refresh token or scope throws on the !! checks.
            throw IllegalStateException(tokenResponseError)
        } else {
            return Token(tokenResponse!!.accessToken!!, tokenResponse!!.refreshToken!!,
                tokenResponse!!.scope!!)
        }
    }

}
