/*
 * Turns incoming SMS information into notification states, and drops the notification when the app
 * is in the foreground with that same conversation open. setup registers three listeners. Presence
 * updates register or unregister the SMS listener with the information service.
 * Single-conversation updates record the open conversation's id. Conversation-list updates cache
 * the assigned conversations used to look up contact names. Every listener body and notification
 * update runs inside dispatcher.dispatch, and setup must run before any of these updates can
 * arrive.
 */
package com.jalvifen.agent.telephone.notification.sms

import com.jalvifen.agent.Name
import com.jalvifen.agent.account.Status
import com.jalvifen.agent.conversations.ConversationList
import com.jalvifen.agent.conversations.ConversationListManager
import com.jalvifen.agent.conversations.SMSInformation
import com.jalvifen.agent.conversations.SingleConversationManager
import com.jalvifen.agent.conversations.models.Conversation
import com.jalvifen.agent.conversations.models.SingleConversation
import com.jalvifen.agent.presence.PresenceManager
import com.jalvifen.agent.presence.PresenceStatus
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

internal class JalvifenSMSConversationNotificationManager(
    private val presenceManager: PresenceManager,
    private val singleConversationManager: SingleConversationManager,
    private val conversationsListManager: ConversationListManager,
    val smsConversationInformationService: SMSConversationInformationService,
    private val appStatusProvider: AppStatusProvider,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    initialState: State<SMSConversationNotification> = State(State.Name.IDLE)
) : SMSConversationNotificationManager(errorFactory, initialState) {

    /**
     * Set by a LOADED conversation-list update. Until then, SMS updates fall back to an empty
     * contact Name.
     */
    lateinit var assignedConversations: List<Conversation>
    /**
     * Id of the conversation the single-conversation manager last reported; incoming SMS ids are
     * compared against it only while the app is in the foreground.
     */
    var providerConversationId: String? = null
    var currentStatusType: Status.Type? = null

    override fun setup() {
        presenceManager.registerListener(object : StateListener<PresenceStatus> {
            override fun onStateUpdate(state: State<PresenceStatus>) {
                dispatcher.dispatch {
                    if (state.name == State.Name.LOADED) {
                        currentStatusType = state.value?.currentStatus?.type
                        when (currentStatusType) {
                            // A null status type falls to the else branch, so it registers the
                            // listener just as any online type does.
                            Status.Type.OFFLINE, Status.Type.UNKNOWN -> smsConversationInformationService.unregister()
                            else -> smsConversationInformationService.register(smsInformationListener)
                        }
                    }
                }
            }
        })

        singleConversationManager.registerListener(object : StateListener<SingleConversation> {
            override fun onStateUpdate(state: State<SingleConversation>) {
                dispatcher.dispatch {
                    // Accepting IDLE lets a state with no value reset the id to null, so no
                    // conversation counts as open.
                    if (state.name == State.Name.LOADED || state.name == State.Name.IDLE) {
                        providerConversationId = state.value?.interaction?.providerConversationId
                        Woodstock.log(TAG, Logger.LogLevel.TRACE, "Loaded providerConversationId: $providerConversationId")
                    }
                }
            }
        })

        conversationsListManager.registerListener(object : StateListener<ConversationList> {
            override fun onStateUpdate(state: State<ConversationList>) {
                dispatcher.dispatch {
                    if (state.name == State.Name.LOADED) {
                        // The qualified this targets the manager rather than the anonymous
                        // listener; a null list becomes empty, which still marks the lateinit
                        // field as initialized.
                        this@JalvifenSMSConversationNotificationManager.assignedConversations = state.value?.assignedConversations
                                ?: emptyList()
                    }
                }
            }
        })
    }

    /**
     * Lazy creation means every register call receives the same listener instance, even though
     * each non-offline presence update calls register again.
     */
    private val smsInformationListener by lazy {
        object : SMSInformationListener {
            override fun onSMSInformationUpdate(smsInformation: SMSInformation) {
                smsConversationNotificationUpdate(smsInformation)
            }
        }
    }

    // In the foreground, no notification is shown for the conversation that is currently open.
    private fun smsConversationNotificationUpdate(smsInformation: SMSInformation) {
        dispatcher.dispatch {
            if (appStatusProvider.isOnBackground()) {
                moveToLoaded(createSMSConversationNotificationObject(smsInformation))
            } else {
                // With conversation "A" open, an SMS for "B" moves to LOADED, while one for "A"
                // moves to IDLE; if both ids are null, the result is also IDLE.
                if (smsInformation.providerConversationId != providerConversationId) {
                    moveToLoaded(createSMSConversationNotificationObject(smsInformation))
                } else {
                    moveToIdle(null)
                }
            }
        }
    }

    private fun createSMSConversationNotificationObject(smsInformation: SMSInformation): SMSConversationNotification {
        val contactName = retrieveContactDetails(smsInformation.providerConversationId)
        return SMSConversationNotification(smsInformation, contactName)
    }

    private fun retrieveContactDetails(providerConversationId: String?): Name {
        var contactName = Name()
        // Before the first LOADED list update, the lookup returns an empty Name instead of
        // throwing.
        if (!::assignedConversations.isInitialized) return contactName
        assignedConversations.forEach {
            // The whole list is scanned, so the last match wins; a name whose full form equals the
            // number, such as "+123", is skipped and leaves the empty Name.
            if (providerConversationId == it.interaction.providerConversationId && it.interaction.contactName.full != it.interaction.contactNumber) {
                contactName = it.interaction.contactName
            }
        }
        return contactName
    }

    companion object {
        /**
         * Tag passed to Woodstock when logging the loaded conversation id.
         */
        const val TAG = "SMSConversationNotificationManager"
    }
}
