/*
 * Bridges stored authorization data and AppAuth. One convert turns a pending Authorization into
 * the intent that opens the authorization page in a custom tab. The other turns the intent
 * delivered back to the app into an AuthorizationCode for the later token exchange.
 */
package com.jalvifen.agent.authorization.openid

import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.jalvifen.agent.authorization.Authorization
import com.jalvifen.agent.authorization.AuthorizationCode
import com.jalvifen.agent.authorization.AuthorizationIntentConverter
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues

class OpenIdAuthorizationIntentConverter(private val authorizationService: AuthorizationService,
                                         private val customTabsIntent: CustomTabsIntent) :
    AuthorizationIntentConverter {

    override fun convert(authorization: Authorization): Intent {
        // Only an authorization still awaiting the user may start the browser flow; any other
        // state throws IllegalArgumentException.
        if (!authorization.isPendingUserAuthorization) {
            throw IllegalArgumentException("Must be pending user authorization.")
        }
        val serviceConfiguration = AuthorizationServiceConfiguration(
            Uri.parse(authorization.authorizationUrl),
            Uri.parse(authorization.tokenUrl))
        // Requests the code response type for the redirect URL stored on the authorization.
        val authRequest = AuthorizationRequest.Builder(
            serviceConfiguration,
            authorization.clientId,
            ResponseTypeValues.CODE,
            Uri.parse(authorization.redirectUrl)).build()
        return authorizationService.getAuthorizationRequestIntent(authRequest, customTabsIntent)
    }

    override fun convert(data: Intent?): AuthorizationCode {
        // A null intent, or one that carries no AppAuth response, yields a code whose response is
        // null.
        val authorizationResponse = data?.let(AuthorizationResponse::fromIntent)
        return ResponseAuthorizationCode(authorizationResponse)
    }

}
