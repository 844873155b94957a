/*
 * Drives the conversations state from two listeners, one on the agent account and one on the
 * feature flags, each running its work through the dispatcher. Once an agent id is known and flags
 * are loaded, the digital-channels flag decides the path. Enabled, it registers with the
 * conversation service and reaches loaded with SMS ready. Disabled, it moves straight to loaded.
 * Registration and token refresh both go through dispatchRetry with retryTime, and a
 * token-expiration listener triggers the refresh. ffLoaded records flags that arrived before the
 * agent id, so the check runs once the agent loads.
 */
package com.jalvifen.agent.conversations

import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.featureflag.FeatureFlag
import com.jalvifen.agent.featureflag.FeatureFlagManager
import com.jalvifen.agent.featureflag.FeatureFlagRepository
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name.IDLE
import com.jalvifen.agent.state.State.Name.LOADED
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.PushService
import com.jalvifen.woodstock.Logger.LogLevel.ERROR
import com.jalvifen.woodstock.Logger.LogLevel.TRACE
import com.jalvifen.woodstock.Woodstock.Companion.log

/**
 * The default state starts IDLE with an empty agent id, which the feature-flag listener reads as
 * the agent not yet being known.
 */
internal class JalvifenConversationsManager(
    private val featureFlagManager: FeatureFlagManager,
    private val featureFlagRepository: FeatureFlagRepository,
    private val conversationsTokenService: ConversationsTokenService,
    private val conversationService: ConversationService,
    private val agentManager: AgentManager,
    private val dispatcher: Dispatcher,
    private val retryTime: Long,
    private val pushService: PushService,
    errorFactory: ErrorFactory,
    currentState: State<Conversations> = State(IDLE, Conversations(""))
) : ConversationsManager(errorFactory, currentState) {

    companion object {
        const val TAG = "Conversations"
    }

    /**
     * One instance is handed to the conversation service, and each expiry warning it receives
     * starts a token update.
     */
    private val conversationTokenExpirationListener =
        object : ConversationTokenExpirationListener {
            override fun onTokenAboutToExpire() {
                updateToken()
            }
        }

    // Set when feature flags arrive before the agent id is known
    private var ffLoaded = false

    override fun setup() {
        agentManager.registerListener(
            object : StateListener<Agent> {
                override fun onStateUpdate(state: State<Agent>) {
                    dispatcher.dispatch {
                        if (state.name == LOADED) {
                            // The !! throws if a LOADED agent state carries no value.
                            val id = state.value?.id!!
                            log(
                                TAG,
                                TRACE,
                                "Successfully fetched agent with id $id."
                            )

                            // Keeps the other fields and only sets the id; if currentState.value
                            // is null, the argument passed is null.
                            moveToLoading(currentState.value?.copy(agentId = id))
                            // Flags that loaded first are handled now. The flag is cleared, so a
                            // later agent update does not re-run the check unless flags arrive
                            // early again.
                            if (ffLoaded) {
                                ffLoaded = false
                                canShowConversations()
                            }
                        }
                    }
                }
            }
        )

        featureFlagManager.registerListener(
            object : StateListener<List<FeatureFlag>> {
                override fun onStateUpdate(state: State<List<FeatureFlag>>) {
                    dispatcher.dispatch {
                        when {
                            state.name == LOADED -> {
                                // A blank id, such as the initial "", means the agent has not
                                // loaded yet, so the check is deferred through ffLoaded until the
                                // agent listener runs.
                                if (currentState.value?.agentId!!.isBlank() ||
                                    currentState.value?.agentId!!.isEmpty()
                                ) {
                                    moveToLoading()
                                    ffLoaded = true
                                    return@dispatch
                                }

                                log(
                                    TAG,
                                    TRACE,
                                    "Successfully fetched feature flags."
                                )
                                canShowConversations()
                            }
                            // An IDLE flags state unregisters from the conversation service.
                            state.name == IDLE -> conversationService.unregister()
                        }
                    }
                }
            }
        )
    }

    /**
     * Reached only after both the agent id and the flags are available, from whichever listener
     * fires second.
     */
    private fun canShowConversations() {
        val digitalChannelsEnabled =
            featureFlagManager.getFeatureFlagValue(featureFlagRepository.digitalChannelsFlag())

        log(
            TAG,
            TRACE,
            "Digital channels has feature flag enabled: $digitalChannelsEnabled"
        )

        if (digitalChannelsEnabled) {
            log(TAG, TRACE, "Registering for conversations service")

            // isEnabled marks registration in progress; isSmsReadyToUse is only set once the
            // register call succeeds.
            moveToLoading(currentState.value?.copy(isEnabled = true))
            registerForConversations()

            log(TAG, TRACE, "Registering for conversation token expiration")
            registerConversationTokenExpirationListener()
        } else {
            moveToLoaded()
        }
    }

    private fun registerForConversations() {
        // Arguments in order: the registration work, retryTime, a handler given the error as it,
        // and a handler run before each retry.
        dispatcher.dispatchRetry(
            {
                // Both tokens are fetched inside the block, so every attempt uses freshly
                // requested values.
                val conversationsToken = conversationsTokenService.getConversationsToken()
                val pushToken = pushService.getPushToken()
                conversationService.register(conversationsToken, pushToken)
                log(
                    TAG,
                    TRACE,
                    "Successfully registered with conversations service."
                )
                // Reached only if register returns without throwing; it marks SMS ready and clears
                // the retry marker set in the retry handler.
                moveToLoaded(currentState.value?.copy(isSmsReadyToUse = true, isRetrying = false))
            },
            retryTime,
            {
                log(
                    TAG,
                    ERROR,
                    "Error registering with conversations service: $it"
                )
            },
            {
                // isRetrying stays true until a successful attempt clears it.
                moveToLoading(currentState.value?.copy(isRetrying = true))
                log(TAG, TRACE, "Retrying to register with conversations service.")
            }
        )
    }

    private fun registerConversationTokenExpirationListener() {
        conversationService.registerConversationTokenExpirationListener(
            conversationTokenExpirationListener
        )
    }

    /**
     * Runs on every expiry warning; unlike registration it changes no state and only logs success,
     * errors and retries.
     */
    private fun updateToken() {
        dispatcher.dispatchRetry(
            {
                val conversationsToken = conversationsTokenService.getConversationsToken()
                conversationService.updateToken(conversationsToken)
                log(
                    TAG,
                    TRACE,
                    "Successfully updated conversation token."
                )
            },
            retryTime,
            { log(TAG, ERROR, "Error updating conversation token: $it") },
            { log(TAG, TRACE, "Retrying to update conversation token") }
        )
    }
}
