/*
 * Callback invoked with each parsed incoming SMS.
 */
package com.jalvifen.agent.telephone.notification.sms

import com.jalvifen.agent.conversations.SMSInformation

interface SMSInformationListener {

    fun onSMSInformationUpdate(smsInformation: SMSInformation)
}
