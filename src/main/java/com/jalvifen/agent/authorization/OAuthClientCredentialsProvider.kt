package com.jalvifen.agent.authorization

/**
 * Source of the app's OAuth client credentials, read through a property.
 */
internal interface OAuthClientCredentialsProvider {
    val credentials: OAuthCredentials
}
