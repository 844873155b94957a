/*
 * Turns session state updates into account-screen UI on the fragment's dispatcher. Every update
 * first hides the keyboard and re-enables the account field; then each state adjusts loading, the
 * invalid-account error and the field text. A loaded session with a valid account can go on to the
 * login view, restart an expired authorization, or open the whitelist view, and more than one of
 * these can fire for a single update.
 */
package com.jalvifen.agent.authorization

import com.jalvifen.agent.authorization.whitelist.WhitelistStatus
import com.jalvifen.agent.session.Session
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name.ERROR
import com.jalvifen.agent.state.State.Name.IDLE
import com.jalvifen.agent.state.State.Name.LOADED
import com.jalvifen.agent.state.State.Name.LOADING
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.ui.hideSoftInput

internal class SessionListener(private val fragment: CompanyAccountFragment) : StateListener<Session> {

    override fun onStateUpdate(snapshot: State<Session>) {
        fragment.mainDispatcher.dispatch {
            fragment.view?.hideSoftInput()
            // Undoes the lock set by showLoading; later showLoading calls in this block lock the
            // field again.
            fragment.companyAccountBinding.accountText.isEnabled = true

            when (snapshot.name) {
                LOADING -> {
                    fragment.hideInvalidAccountError()
                    fragment.showLoading()
                }

                LOADED -> {
                    // A LOADED snapshot must carry a session with an authorization; if either is
                    // null, this throws.
                    val session = snapshot.value!!
                    val authorization = session.authorization!!

                    fragment.hideLoading()

                    // For an invalid account the code shows the error and forces submit off,
                    // overriding what hideLoading just computed, and then skips every check below.
                    if (authorization.account.valid.not()) {
                        fragment.showInvalidAccountError()
                        fragment.companyAccountBinding.submitButton.isEnabled = false
                        return@dispatch
                    }

                    fragment.hideInvalidAccountError()

                    // The checks that follow are not exclusive. An authorization that is both
                    // pending and expired navigates to login and also restarts authorization.
                    if (authorization.isPendingUserAuthorization) {
                        fragment.showLoading()
                        fragment.navigator.navigateToLoginView(authorization)
                    }

                    // Puts the stored account name back in the field and starts authorization
                    // again with that name.
                    if (authorization.isExpired) {
                        fragment.companyAccountBinding.accountText.setText(authorization.account.name)
                        fragment.authorizationManager.startAuthorization(authorization.account.name)
                    }

                    if (authorization.account.whitelisted == WhitelistStatus.NOT_WHITELISTED) {
                        fragment.navigator.navigateToWhitelistView()
                    }

                    // Prefills only when the field is empty, so the user's input is not
                    // overwritten; the blocks above may already have set the text.
                    val text = fragment.companyAccountBinding.accountText.text
                    if (text.isEmpty()) {
                        fragment.companyAccountBinding.accountText.setText(authorization.account.name)
                    }

                    // A successful authorization keeps the field locked and the button loading,
                    // with the account name shown.
                    if (authorization.isSuccessful) {
                        fragment.showLoading()
                        fragment.companyAccountBinding.accountText.setText(authorization.account.name)
                    }
                }

                IDLE -> {
                    // IDLE may carry no session or no authorization; the name is restored only
                    // when an authorization is present.
                    val authorization = snapshot.value?.authorization

                    if (authorization != null) {
                        fragment.companyAccountBinding.accountText.setText(authorization.account.name)
                    }

                    fragment.hideLoading()
                    fragment.hideInvalidAccountError()
                }

                ERROR -> {
                    fragment.hideLoading()
                    fragment.hideInvalidAccountError()
                    fragment.showError()
                }

                else -> {

                }
            }
        }
    }
}
