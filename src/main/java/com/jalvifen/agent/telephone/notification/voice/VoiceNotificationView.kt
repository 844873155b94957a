/*
 * Display calls the presenter uses to show, refresh or dismiss the voice notification.
 */
package com.jalvifen.agent.telephone.notification.voice

interface VoiceNotificationView {
    fun showNotification(voiceNotificationViewModel: VoiceNotificationViewModel)
    fun dismissNotification()
    fun updateNotification(voiceNotificationViewModel: VoiceNotificationViewModel)
}
