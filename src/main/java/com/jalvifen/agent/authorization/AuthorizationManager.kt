/*
 * Abstract state machine whose state carries an Authorization; subclasses implement the login
 * lifecycle from account name through returned code to refresh and revocation, plus whitelist
 * edits.
 */
package com.jalvifen.agent.authorization

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class AuthorizationManager(
    errorFactory: ErrorFactory,
    currentState: State<Authorization>
) : StateMachine<Authorization>(errorFactory, currentState) {
    abstract fun setup()
    abstract fun startAuthorization(account: String)
    abstract fun finishAuthorization(authorizationCode: AuthorizationCode)
    abstract fun refreshAuthorization(authorization: Authorization, isScheduledRequest: Boolean)
    abstract fun revokeAuthorization(isScheduledRequest: Boolean)
    abstract fun clearAuthorizationData()
    abstract fun cancelAuthorization()
    abstract fun addAccountToWhitelist()
    abstract fun removeAccountFromWhitelist()
}
