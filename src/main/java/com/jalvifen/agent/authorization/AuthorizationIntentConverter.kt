/*
 * Maps an Authorization to an Intent and a nullable Intent to an AuthorizationCode.
 */
package com.jalvifen.agent.authorization

import android.content.Intent

interface AuthorizationIntentConverter {
    fun convert(authorization: Authorization): Intent
    fun convert(data: Intent?): AuthorizationCode
}
