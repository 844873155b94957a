/*
 * Token pair with scope, where the timestamp and expiry flag default to 0 and false.
 */
package com.jalvifen.agent.authorization

data class Token(val accessToken: String,
                          val refreshToken: String,
                          val scope: String,
                          val updateTimestamp: Long = 0,
                          val refreshTokenExpired: Boolean = false)
