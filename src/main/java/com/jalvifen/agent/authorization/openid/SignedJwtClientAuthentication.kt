/*
 * Authenticates the client to AppAuth's token request through extra body parameters taken from the
 * client assertion parameters for the authorization's token URL. It adds no headers and ignores
 * the clientId argument.
 */
package com.jalvifen.agent.authorization.openid

import com.jalvifen.agent.authorization.Authorization
import com.jalvifen.agent.authorization.ClientAssertionParameters
import net.openid.appauth.ClientAuthentication

class SignedJwtClientAuthentication(private val clientAssertionParameters: ClientAssertionParameters,
                                    private val authorization: Authorization) :
    ClientAuthentication {

    override fun getRequestHeaders(clientId: String) = mapOf<String, String>()

    override fun getRequestParameters(clientId: String) =
        clientAssertionParameters.getParameters(authorization.tokenUrl)
}
