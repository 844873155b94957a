/*
 * Title, body and initials for an SMS notification; an empty initials value selects the avatar
 * image.
 */
package com.jalvifen.agent.telephone.notification.sms

data class SMSNotificationViewModel(
    var title: String = "",
    var text: String = "",
    var initials: String = ""
)
