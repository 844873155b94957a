/*
 * Contract for turning a JSON body into a Token, reporting bad input as ServiceException.
 */
package com.jalvifen.agent.authorization.http

import com.jalvifen.agent.authorization.Token
import com.jalvifen.agent.state.ServiceException

interface AuthorizationJsonConverter {
    @Throws(ServiceException::class)
    fun parseToken(json: String): Token
}
