/*
 * Contract for attaching or detaching the single receiver of SMS updates.
 */
package com.jalvifen.agent.telephone.notification.sms

interface SMSConversationInformationService {

    fun register(smsInformationListener: SMSInformationListener)

    fun unregister()
}
