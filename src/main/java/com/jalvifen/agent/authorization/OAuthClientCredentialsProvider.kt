package com.jalvifen.agent.authorization

/**
 * Source of the app's OAuth client credentials.
 */
interface OAuthClientCredentialsProvider {
    fun getCredentials(): OAuthCredentials
}
