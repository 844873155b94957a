/*
 * Pairs an incoming SMS with the sender's resolved contact name.
 */
package com.jalvifen.agent.telephone.notification.sms

import com.jalvifen.agent.Name
import com.jalvifen.agent.conversations.SMSInformation

data class SMSConversationNotification(
    val smsInformation: SMSInformation,
    val smsContactName: Name
)
