/*
 * Drives a session state machine from two other state sources: authorization updates and
 * whitelabel theme loading. Listener callbacks and the public refresh, logout and clear operations
 * run their work through the dispatcher rather than on the caller's thread. A signed-in,
 * whitelisted authorization moves the session to loading and starts a theme load. The theme
 * listener then moves it to loaded. Logout and clearAuthorization revoke tokens, clear stored
 * authorization and logging metadata, and return the session to idle with the whitelist status
 * reset to unknown.
 */
package com.jalvifen.agent.session

import com.jalvifen.agent.account.UserStatusService
import com.jalvifen.agent.authorization.Authorization
import com.jalvifen.agent.authorization.AuthorizationManager
import com.jalvifen.agent.authorization.UpdateTokenService
import com.jalvifen.agent.authorization.whitelist.WhitelistStatus
import com.jalvifen.agent.logging.LogExtraDataProvider
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name.ERROR
import com.jalvifen.agent.state.State.Name.IDLE
import com.jalvifen.agent.state.State.Name.LOADED
import com.jalvifen.agent.state.State.Name.LOADING
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.taskscheduler.TaskScheduler
import com.jalvifen.agent.telephone.PushService
import com.jalvifen.agent.telephone.VoiceService
import com.jalvifen.agent.telephone.VoiceTokenService
import com.jalvifen.agent.ui.theme.WhitelabelThemeManager
import com.jalvifen.agent.ui.theme.data.WhitelabelConfiguration
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Logger.LogLevel.TRACE
import com.jalvifen.woodstock.Woodstock.Companion.log
import java.util.concurrent.TimeUnit.MINUTES

class JalvifenSessionManager(
    private val authorizationManager: AuthorizationManager,
    internal val whitelabelThemeManager: WhitelabelThemeManager,
    private val userStatusService: UserStatusService,
    private val tokenService: UpdateTokenService,
    private val voiceService: VoiceService,
    private val pushService: PushService,
    private val voiceTokenService: VoiceTokenService,
    private val logExtraDataProvider: LogExtraDataProvider,
    internal val refreshTokenTaskScheduler: TaskScheduler,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    currentState: State<Session> = State(IDLE, Session())
) : SessionManager(errorFactory, currentState) {

    /**
     * Assigned only inside the authorization listener, so the theme listener depends on at least
     * one authorization update having arrived first; reading it earlier throws.
     */
    internal lateinit var authorizationState: State<Authorization>

    companion object {
        const val TAG = "Session"
    }

    override fun setup() {
        authorizationManager.registerListener(object : StateListener<Authorization> {
            override fun onStateUpdate(state: State<Authorization>) {
                dispatcher.dispatch({
                    // Stored before branching so the theme listener can later rebuild the session
                    // from the same authorization value.
                    authorizationState = state
                    when (state.name) {
                        IDLE -> moveToIdle(Session())
                        LOADING -> moveToLoading(Session(authorizationState.value))
                        // Relies on an ERROR state always carrying a non-null error.
                        ERROR -> moveToError(state.error!!)
                        LOADED -> {
                            val session = Session(authorizationState.value)
                            // A whitelisted sign-in stays in loading until the theme manager
                            // reports back; any other loaded authorization, such as one not
                            // whitelisted, becomes loaded at once.
                            if (session.isSuccessfullySignedInAndWhitelisted()) {
                                moveToLoading(session)
                                whitelabelThemeManager.loadTheme()
                            } else {
                                moveToLoaded(session)
                            }
                        }
                        else -> {}
                    }
                })
            }
        })

        whitelabelThemeManager.registerListener(object : StateListener<WhitelabelConfiguration> {
            override fun onStateUpdate(state: State<WhitelabelConfiguration>) {
                dispatcher.dispatch({
                    // Both LOADED and ERROR end the wait, so a failed theme load still lets the
                    // session reach loaded; other theme states are ignored.
                    if (state.name == LOADED || state.name == ERROR) {
                        moveToLoaded(Session(authorizationState.value))
                    }
                })
            }
        })
    }

    override fun scheduleAuthenticationRefresh(periodicTimeInMinutes: Long) {
        dispatcher.dispatch {
            log(TAG, TRACE, "Scheduling periodic authentication refresh at each $periodicTimeInMinutes minutes.")
            // The period repeats, e.g. 15 schedules a refresh every 15 minutes rather than once
            // after 15 minutes.
            refreshTokenTaskScheduler.schedulePeriodicTask(periodicTimeInMinutes, MINUTES)
        }
    }

    override fun removeAuthenticationRefreshSchedule() {
        dispatcher.dispatch {
            log(TAG, TRACE, "Removing periodic authentication refresh schedule.")
            refreshTokenTaskScheduler.cancelSchedule()
        }
    }

    private fun putAgentOffline() {
        userStatusService.putAgentOffline()
        log(TAG, TRACE, "Changing agent status to offline")
    }

    private fun clearAuthorizationData(): Authorization {
        log(TAG, TRACE, "Clear authorization loading.")

        // Requires a current session with an authorization and a token; a missing one throws
        // inside the dispatched block and reaches the caller's error handler.
        val authorization = currentState.value!!.authorization!!
        tokenService.clearToken(authorization.clientId, authorization.endSessionUrl, authorization.token!!.refreshToken)
        authorizationManager.clearAuthorizationData()

        logExtraDataProvider.apply {
            accountName = ""
            agentId = ""
            accountId = ""
        }
        log(TAG, TRACE, "Cleared authorization.")

        // The idle session built from this copy keeps the account but not its previous whitelist
        // status.
        return authorization.copy(
            account = authorization.account.copy(
                whitelisted = WhitelistStatus.UNKNOWN
            )
        )
    }

    private fun unregisterVoice() {
        voiceService.unregister(pushService.getPushToken(), voiceTokenService.getVoiceToken())
    }

    override fun logout() {
        // A null state or any session that is not signed in and whitelisted returns without doing
        // anything.
        if (currentState.value?.isSuccessfullySignedInAndWhitelisted() != true) return

        // Pending dispatched work is dropped before teardown. The agent is put offline and voice
        // is unregistered before the tokens are cleared.
        dispatcher.cancelAll()
        dispatcher.dispatch(
            {
                moveToLoading()
                putAgentOffline()
                unregisterVoice()
                val authorization = clearAuthorizationData()
                // This call dispatches again, so the schedule is cancelled in a later task, after
                // this block finishes.
                removeAuthenticationRefreshSchedule()
                moveToIdle(Session(authorization))
                log(TAG, TRACE, "Logout completed")
            },
            {
                log(TAG, Logger.LogLevel.ERROR, "Logout failed: $it")
                // A failure at any step reports the error and then settles in loaded; steps that
                // already ran are not undone.
                moveToError(it)
                moveToLoaded()
            }
        )
    }

    override fun clearAuthorization() {
        // Unlike logout, a missing session or authorization throws here on the caller's thread,
        // before anything is dispatched.
        val authorization = currentState.value!!.authorization!!
        if (!authorization.isSuccessful) return

        dispatcher.dispatch(
            {
                moveToLoading()
                moveToIdle(Session(clearAuthorizationData()))
            },
            {
                log(TAG, Logger.LogLevel.ERROR, "Clear authorization error: $it")
                moveToError(it)
                moveToLoaded()
            }
        )
    }
}
