/*
 * Contract for displaying one SMS notification from a view model.
 */
package com.jalvifen.agent.telephone.notification.sms

interface SMSNotificationView {

    fun showSMSNotification(smsNotificationViewModel: SMSNotificationViewModel)
}
