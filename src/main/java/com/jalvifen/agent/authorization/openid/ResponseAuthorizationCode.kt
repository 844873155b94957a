/*
 * Wraps the AppAuth authorization response, or null when none arrived, as an AuthorizationCode.
 */
package com.jalvifen.agent.authorization.openid

import com.jalvifen.agent.authorization.AuthorizationCode
import net.openid.appauth.AuthorizationResponse

data class ResponseAuthorizationCode(val response: AuthorizationResponse?) : AuthorizationCode
