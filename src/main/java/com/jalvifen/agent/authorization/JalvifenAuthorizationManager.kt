/*
 * Keeps one account's OAuth authorization in a state machine inherited from AuthorizationManager,
 * moving it through idle, loading, loaded and error as the user signs in, tokens are refreshed or
 * revoked, and whitelist status changes. Every public operation runs its body through the
 * dispatcher; where a second lambda is given, it receives the failure, which is logged and usually
 * turned into the error state. Authorizations are read from and written to
 * AuthorizationPersistence, and the issuer comes from the regional configuration, whose result
 * arrives through the listener registered in setup. Refresh and revoke also report elapsed token
 * age to analytics.
 */
package com.jalvifen.agent.authorization

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.RefreshTokenFailedEvent
import com.jalvifen.agent.analytics.event.RefreshTokenSuccessEvent
import com.jalvifen.agent.analytics.event.ScheduledRefreshTokenFailedEvent
import com.jalvifen.agent.analytics.event.ScheduledRefreshTokenSuccessEvent
import com.jalvifen.agent.authorization.whitelist.WhitelistStatus
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.logging.LogExtraDataProvider
import com.jalvifen.agent.regionalconfiguration.RegionalConfiguration
import com.jalvifen.agent.regionalconfiguration.RegionalConfigurationManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock
import java.util.Locale

/**
 * The initial state defaults to IDLE with no value, so setup or startAuthorization must run before
 * any operation that reads currentState.value.
 */
class JalvifenAuthorizationManager(
    private val regionalConfigurationManager: RegionalConfigurationManager,
    private val oAuthClientCredentialsProvider: OAuthClientCredentialsProvider,
    private val tokenService: CreateTokenService,
    private val authorizationPersistence: AuthorizationPersistence,
    private val dispatcher: Dispatcher,
    private val logExtraDataProvider: LogExtraDataProvider,
    private val analyticsService: AnalyticsService,
    private val clock: Clock,
    errorFactory: ErrorFactory,
    currentState: State<Authorization> = State(State.Name.IDLE)
) : AuthorizationManager(errorFactory, currentState) {

    companion object {
        /**
         * Tag for every log line written by this manager.
         */
        const val TAG = "Authorization"
    }

    override fun setup() {
        // The listener is registered before the setup work is dispatched, so a configuration
        // requested inside that work is delivered here.
        regionalConfigurationManager.registerListener(object : StateListener<RegionalConfiguration> {

            override fun onStateUpdate(state: State<RegionalConfiguration>) {
                dispatcher.dispatch {
                    if (state.name == State.Name.LOADED) {
                        // A LOADED configuration is merged into the authorization that setup or
                        // startAuthorization already placed in the state with moveToLoading;
                        // without that value the forced unwrap below fails.
                        val configuration = state.value!!
                        val authorization = currentState.value!!.copy(
                            clientId = oAuthClientCredentialsProvider.getCredentials().clientId,
                            issuer = configuration.issuer
                        )
                        if (currentState.value?.isSuccessful == true) {
                            /**
                             * If the current authorization is already successful, persist it
                             * with the received issuer and the current token
                             */
                            authorizationPersistence.updateAuthorization(authorization, currentState.value!!.token!!)
                            // The persisted copy and the loaded state both carry the new clientId
                            // and issuer, while the stored token is kept.
                            moveToLoaded(authorization)
                        } else {
                            /**
                             * Otherwise mark the authorization with the received issuer as pending user authorization
                             */
                            moveToLoaded(authorization.copy(isPendingUserAuthorization = true))
                        }
                    } else if (state.name == State.Name.ERROR) {
                        // A configuration error becomes this manager's error, with the same error
                        // object.
                        moveToError(state.error!!)
                    }
                }
            }
        })
        dispatcher.dispatch({
            moveToLoading()
            Woodstock.log(TAG, LogLevel.TRACE, "Setting up authorization.")
            // If reading the stored authorization throws, the second lambda logs it and moves to
            // idle instead of error, since having nothing stored is an expected start.
            val authorization = authorizationPersistence.getAuthorization()
            moveToLoading(authorization)
            val accountName = authorization.account.name
            // A null or empty issuer triggers the configuration request, whose result reaches the
            // listener above; the authorization is still moved to loaded below without waiting for
            // it.
            if (authorization.issuer.isNullOrEmpty()) {
                // no issuer stored yet, so request the regional configuration
                regionalConfigurationManager.getConfiguration(accountName)
            }
            logExtraDataProvider.accountName = accountName
            analyticsService.setAccountId(accountName)
            Woodstock.log(TAG, LogLevel.TRACE, "Authorization found: $authorization.")
            moveToLoaded(authorization)
        }, {
            Woodstock.log(TAG, LogLevel.ERROR, "No Authorization found.")
            moveToIdle()
        })
    }

    override fun finishAuthorization(authorizationCode: AuthorizationCode) {
        dispatcher.dispatch({
            val authorization = currentState.value!!
            moveToLoading()
            Woodstock.log(TAG, LogLevel.TRACE, "Finish authorization loading.")
            // The token stamp set here is what later refresh and revoke events measure elapsed
            // time from.
            val token = tokenService.createToken(authorization, authorizationCode)
            val newAuth = authorizationPersistence.updateAuthorization(
                authorization,
                token.copy(updateTimestamp = clock.now())
            )
            // The user authorization is done, so the login view is not shown again.
            moveToLoaded(newAuth.copy(isPendingUserAuthorization = false))
            // The analytics id is lower-cased with the root locale, while setup and revoke pass
            // the account name unchanged.
            analyticsService.setAccountId(newAuth.account.name.toLowerCase(Locale.ROOT))
            Woodstock.log(TAG, LogLevel.TRACE, "Finished authorization loaded: $newAuth.")
        }, {
            Woodstock.log(TAG, LogLevel.ERROR, "Finish authorization error: $it")
            moveToError(it)
        })
    }

    override fun startAuthorization(account: String) {
        dispatcher.dispatch({
            moveToLoading()
            Woodstock.log(TAG, LogLevel.TRACE, "Start authorization loading.")
            // The account name is lower-cased with the root locale both when it is persisted and
            // when it is used for the configuration lookup, so both use the same key.
            val authorization = authorizationPersistence.createAuthorization(account.toLowerCase(Locale.ROOT))
            moveToLoading(authorization)
            // An invalid name is not looked up; it is loaded as it is, for the screen to mark.
            if (authorization.account.valid) regionalConfigurationManager.getConfiguration(account.toLowerCase(Locale.ROOT))
            else moveToLoaded(authorization)
            logExtraDataProvider.accountName = authorization.account.name
            Woodstock.log(TAG, LogLevel.TRACE, "Start authorization: $authorization.")

        }, {
            Woodstock.log(TAG, LogLevel.ERROR, "Start authorization error: $it")
            moveToError(it)
        })
    }

    override fun cancelAuthorization() {
        dispatcher.dispatch {
            // The account name in log data is reset to empty and nothing is cleared from
            // persistence.
            logExtraDataProvider.accountName = ""
            moveToIdle()
        }
    }

    override fun revokeAuthorization(isScheduledRequest: Boolean) {
        // State and token are read on the calling thread before dispatch, so a missing token
        // throws there rather than reaching the error lambda; the captured token supplies the
        // elapsed time reported below.
        val authorizationState = currentState.value!!
        val token = authorizationState.token!!
        dispatcher.dispatch({
            Woodstock.log(TAG, LogLevel.TRACE, "Failed to refresh authorization. Revoking authorization")
            moveToLoading()
            val authorization = currentState.value!!
            // Only the refreshTokenExpired flag changes; the token is persisted so the expiry
            // survives restarts.
            val revokedAuthorization = authorizationPersistence.updateAuthorization(authorization, authorization.token!!.copy(refreshTokenExpired = true))
            moveToLoaded(revokedAuthorization)
            logExtraDataProvider.apply {
                accountName = authorization.account.name
                agentId = ""
                accountId = ""
            }
            logRefreshTokenFailedEvent(isScheduledRequest, token.getElapsedTimeInSecondsSinceLastNewToken())
            analyticsService.setAccountId(authorization.account.name)
            Woodstock.log(TAG, LogLevel.TRACE, "Revoked authorization: $revokedAuthorization.")
        }, {
            Woodstock.log(TAG, LogLevel.TRACE, "Failed to revoke authorization.")
            Woodstock.log(TAG, LogLevel.ERROR, "Revoke authorization error: $it")
            moveToError(it)
        })
    }

    override fun refreshAuthorization(authorization: Authorization, isScheduledRequest: Boolean) {
        // Previous token, timestamp and account are captured at call time, before the dispatched
        // work changes the state.
        val previousToken = currentState.value!!.token!!
        val updateTimeStamp = clock.now()
        val account = currentState.value!!.account
        dispatcher.dispatch {
            Woodstock.log(TAG, LogLevel.TRACE, "Refreshing authorization.")
            moveToLoading()
            val refreshedToken = authorization.token!!
            // Refresh tokens are compared by value; only a changed refresh token is persisted and
            // restamped.
            val receivedNewRefreshToken = previousToken.refreshToken != refreshedToken.refreshToken
            if (receivedNewRefreshToken) {
                val updatedAuthorization = authorizationPersistence.updateAuthorization(
                    authorization,
                    refreshedToken.copy(updateTimestamp = updateTimeStamp)
                )
                Woodstock.log(TAG, LogLevel.TRACE, "Authorization successfully refreshed with new refresh token.")
                // The account captured at call time replaces the one in the stored result, so
                // in-memory account fields such as whitelist status are kept.
                moveToLoaded(updatedAuthorization.copy(account = account))
            } else {
                Woodstock.log(TAG, LogLevel.TRACE, "Authorization successfully refreshed with same refresh token.")
                // With the same refresh token, the authorization passed in is neither stored nor
                // placed in the state.
                moveToLoaded()
            }
            // The reported age comes from the previous token's stamp, so it measures time since
            // the last new refresh token.
            logRefreshTokenSuccessEvent(isScheduledRequest, receivedNewRefreshToken, previousToken.getElapsedTimeInSecondsSinceLastNewToken())
        }
    }

    /**
     * Milliseconds are divided by 1000 with integer division: a stamp of 1_000_000 and a now of
     * 1_090_500 give 90 seconds. An unset stamp of 0 gives 0 instead of the whole clock value.
     */
    private fun Token.getElapsedTimeInSecondsSinceLastNewToken() =
        if (updateTimestamp != 0L) (clock.now() - updateTimestamp) / 1000 else 0L

    /**
     * Scheduled refreshes and user-triggered ones are logged as separate event types with the same
     * fields.
     */
    private fun logRefreshTokenSuccessEvent(isScheduledRequest: Boolean, receivedNewRefreshToken: Boolean, secondsSinceLastNewRefreshTokenReceived: Long) =
        analyticsService.logEvent(
            if (isScheduledRequest) ScheduledRefreshTokenSuccessEvent(
                secondsSinceLastRefreshToken = secondsSinceLastNewRefreshTokenReceived,
                receivedNewRefreshToken = receivedNewRefreshToken
            )
            else RefreshTokenSuccessEvent(
                secondsSinceLastRefreshToken = secondsSinceLastNewRefreshTokenReceived,
                receivedNewRefreshToken = receivedNewRefreshToken
            )
        )

    private fun logRefreshTokenFailedEvent(isScheduledRequest: Boolean, secondsSinceLastNewRefreshTokenReceived: Long) =
        analyticsService.logEvent(
            if (isScheduledRequest) ScheduledRefreshTokenFailedEvent(secondsSinceLastNewRefreshTokenReceived)
            else RefreshTokenFailedEvent(secondsSinceLastNewRefreshTokenReceived)
        )

    override fun addAccountToWhitelist() {
        dispatcher.dispatch {
            val authorization = currentState.value!!
            // Only UNKNOWN is promoted, so an account already marked NOT_WHITELISTED stays that
            // way; nothing is persisted.
            if (authorization.account.whitelisted == WhitelistStatus.UNKNOWN) {
                val newAccount = authorization.account.copy(whitelisted = WhitelistStatus.WHITELISTED)
                moveToLoaded(authorization.copy(account = newAccount))
                Woodstock.log(TAG, LogLevel.TRACE, "Account whitelisted.")
            }
        }
    }

    override fun removeAccountFromWhitelist() {
        dispatcher.dispatch {
            val authorization = currentState.value!!
            // Unlike adding, this applies from any status, and only the in-memory state changes.
            val newAccount = authorization.account.copy(whitelisted = WhitelistStatus.NOT_WHITELISTED)
            moveToLoaded(authorization.copy(account = newAccount))
            Woodstock.log(TAG, LogLevel.TRACE, "Account not whitelisted.")
        }
    }

    override fun clearAuthorizationData() {
        dispatcher.dispatch({
            // The regional configuration is cleared before the stored authorization; the state is
            // not moved, so it still holds the old value until another operation changes it.
            regionalConfigurationManager.clearConfiguration()
            authorizationPersistence.clearAuthorization()
            Woodstock.log(TAG, LogLevel.TRACE, "Authorization data cleared.")
        }, { throwable ->
            Woodstock.log(TAG, LogLevel.ERROR, "Error clearing authorization: $throwable")
            // The failure is logged and then rethrown instead of being turned into the error
            // state.
            throw throwable
        })
    }
}
