/*
 * Saves an authorization's account, token fields and issuer to SharedPreferences under keys passed
 * to the constructor, and builds an Authorization back from them. The URL settings are fixed
 * constructor values, and the client ID is read from the credentials provider at load time.
 * updateAuthorization writes the values, clearAuthorization removes the token fields and the
 * issuer, and getAuthorization reads them back. getAuthorization throws PersistenceException
 * unless an account name has been stored.
 */
package com.jalvifen.agent.authorization.preferences

import android.content.SharedPreferences
import com.jalvifen.agent.authorization.Account
import com.jalvifen.agent.authorization.Authorization
import com.jalvifen.agent.authorization.AuthorizationPersistence
import com.jalvifen.agent.authorization.OAuthClientCredentialsProvider
import com.jalvifen.agent.authorization.Token

class SharedPreferencesAuthorizationPersistence(
    private val credentialsProvider: OAuthClientCredentialsProvider,
    private val redirectUrl: String,
    private val protocol: String,
    private val authorizationUrlSuffix: String,
    private val tokenUrlSuffix: String,
    private val endSessionUrlSuffix: String,
    private val sharedPreferences: SharedPreferences,
    private val accountKey: String,
    private val accessTokenKey: String,
    private val refreshTokenKey: String,
    private val scopeKey: String,
    private val updateTimestampKey: String,
    private val expiredTokenKey: String,
    private val targetIssuer: String
): AuthorizationPersistence {

    /**
     * Builds a fresh Authorization without persisting anything, with an empty client ID, unlike
     * getAuthorization, which fills the client ID from the provider.
     */
    override fun createAuthorization(account: String): Authorization {
        return Authorization(
            clientId = "",
            redirectUrl = redirectUrl,
            protocol = protocol,
            authorizationUrlSuffix = authorizationUrlSuffix,
            tokenUrlSuffix = tokenUrlSuffix,
            endSessionUrlSuffix = endSessionUrlSuffix,
            account = Account(account))
    }

    override fun updateAuthorization(authorization: Authorization, token: Token): Authorization {
        // commit writes synchronously, so a getAuthorization call made right after returning sees
        // these values; targetIssuer is used here as the preference key for the issuer.
        sharedPreferences.edit()
            .putString(accountKey, authorization.account.name)
            .putString(accessTokenKey, token.accessToken)
            .putString(refreshTokenKey, token.refreshToken)
            .putString(scopeKey, token.scope)
            .putLong(updateTimestampKey,token.updateTimestamp)
            .putBoolean(expiredTokenKey, token.refreshTokenExpired)
            .putString(targetIssuer, authorization.issuer)
            .commit()
        return authorization.copy(token = token)
    }

    /**
     * The account key is left in place, so getAuthorization still succeeds afterwards and returns
     * the account with a null token.
     */
    override fun clearAuthorization() {
        sharedPreferences.edit()
            .remove(accessTokenKey)
            .remove(refreshTokenKey)
            .remove(scopeKey)
            .remove(updateTimestampKey)
            .remove(expiredTokenKey)
            .remove(targetIssuer)
            .commit()
    }

    override fun getAuthorization(): Authorization {
        val accountName = sharedPreferences.getString(accountKey,"")!!
        val accessToken = sharedPreferences.getString(accessTokenKey, "")!!
        val refreshToken = sharedPreferences.getString(refreshTokenKey, "")!!
        val scope = sharedPreferences.getString(scopeKey, "")!!
        val updateTimestamp = sharedPreferences.getLong(updateTimestampKey,0L)
        // A missing flag reads as true, so an unknown refresh token state counts as expired.
        val refreshTokenExpired = sharedPreferences.getBoolean(expiredTokenKey, true)
        val issuer = sharedPreferences.getString(targetIssuer, "")!!
        // Every value is read before this check, so an empty or absent account name, such as
        // before the first updateAuthorization, throws here.
        if (accountName.isEmpty()) {
            throw PersistenceException()
        }
        // A token is rebuilt only when the access token, refresh token and scope are all
        // non-empty; for example, after clearAuthorization all three read as empty, so token is
        // null.
        return Authorization(
            clientId = credentialsProvider.getCredentials().clientId,
            redirectUrl = redirectUrl,
            protocol = protocol,
            issuer = issuer,
            authorizationUrlSuffix = authorizationUrlSuffix,
            tokenUrlSuffix = tokenUrlSuffix,
            endSessionUrlSuffix = endSessionUrlSuffix,
            account = Account(accountName),
            token = if (accessToken.isNotEmpty() && refreshToken.isNotEmpty() && scope.isNotEmpty())
                        Token(accessToken, refreshToken, scope, updateTimestamp, refreshTokenExpired)
                    else
                        null
        )
    }
}
