/*
 * Base for state machines whose loaded value is an SMSConversationNotification. Subclasses start
 * their work in setup, and listeners get state changes through the inherited registration.
 */
package com.jalvifen.agent.telephone.notification.sms

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

abstract class SMSConversationNotificationManager(
    errorFactory: ErrorFactory,
    initialState: State<SMSConversationNotification>
) : StateMachine<SMSConversationNotification>(errorFactory, initialState) {
    abstract fun setup()
}
