/*
 * Holds one client's id, its signing key and that key's id.
 */
package com.jalvifen.agent.authorization

data class OAuthCredentials(
        val clientId: String,
        val privateKey: String,
        val privateKeyId: String
)
