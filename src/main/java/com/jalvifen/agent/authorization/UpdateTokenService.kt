/*
 * Contract for refreshing the stored token, possibly yielding null, and for ending a session.
 */
package com.jalvifen.agent.authorization

interface UpdateTokenService {
    fun safelyRefreshToken(isScheduledRequest: Boolean): Authorization?
    fun clearToken(clientId: String, endSessionUrl: String, refreshToken: String)
}
