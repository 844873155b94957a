/*
 * Bridges the SMS notification state machine to a view. Attaching a view subscribes a listener to
 * the manager, and each LOADED state with a value becomes a view model passed to
 * showSMSNotification. Other states are ignored, and detaching unsubscribes before the view is
 * released.
 */
package com.jalvifen.agent.telephone.notification.sms

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

internal class SMSNotificationPresenter(private val smsConversationNotificationManager: SMSConversationNotificationManager) : BasePresenter<SMSNotificationView>() {

    /**
     * Lazy keeps one listener instance, so unregister removes the same object that register added.
     */
    private val smsConversationNotificationListener by lazy {
        object : StateListener<SMSConversationNotification> {
            override fun onStateUpdate(state: State<SMSConversationNotification>) {
                when (state.name) {
                    // A LOADED state with a null value is skipped.
                    State.Name.LOADED -> state.value?.let { createNotification(it) }
                    else -> {
                        // no-op
                    }
                }
            }
        }
    }

    override fun addListener(view: SMSNotificationView) {
        super.addListener(view)
        // The view is attached first so that a state delivered during registration has somewhere
        // to go.
        smsConversationNotificationManager.registerListener(smsConversationNotificationListener)
    }

    override fun removeListener() {
        // The listener is unregistered before the view is cleared, so no update arrives without a
        // view.
        smsConversationNotificationManager.unregisterListener(smsConversationNotificationListener)
        super.removeListener()
    }

    private fun createNotification(smsConversationNotification: SMSConversationNotification) {
        val contactDetails = createContactDetailsModel(smsConversationNotification)
        view?.showSMSNotification(
            SMSNotificationViewModel(
                contactDetails.first,
                smsConversationNotification.smsInformation.message,
                contactDetails.second
            )
        )
    }

    /**
     * The pair is the title and initials. With an empty name, a sender such as "+155501" gives
     * ("+155501", ""). Otherwise the full name and its initials are used.
     */
    private fun createContactDetailsModel(smsConversationNotification: SMSConversationNotification) =
        if (smsConversationNotification.smsContactName.empty)
            Pair(smsConversationNotification.smsInformation.sender, "")
        else
            Pair(smsConversationNotification.smsContactName.full, smsConversationNotification.smsContactName.initials)
}
