/*
 * Parses a token JSON body with org.json, requiring access_token, refresh_token and scope. The
 * Token's timestamp and expiry flag stay at their defaults.
 */
package com.jalvifen.agent.authorization.http

import com.jalvifen.agent.authorization.Token
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

import org.json.JSONException
import org.json.JSONObject

internal class AuthorizationJsonObjectConverter: AuthorizationJsonConverter {

    @Throws(ServiceException::class)
    override fun parseToken(json: String): Token {
        try {
            val jsonObject = JSONObject(json)
            val accessToken = jsonObject.getString("access_token")
            val refreshToken = jsonObject.getString("refresh_token")
            val scope = jsonObject.getString("scope")
            return Token(accessToken, refreshToken, scope)
        } catch(e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing token exception: $e")
            throw ServiceException(e)
        }
    }

    private companion object {
        const val TAG = "AuthorizationConverter"
    }
}
