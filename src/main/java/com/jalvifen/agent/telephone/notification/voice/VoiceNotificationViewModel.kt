/*
 * Holds the editable display state of one voice call notification, which starts as a silent,
 * non-priority plain call with empty text.
 */
package com.jalvifen.agent.telephone.notification.voice

data class VoiceNotificationViewModel(
        var ringing: Boolean = false,
        var title: String = "",
        var text: String = "",
        var priority: Boolean = false,
        var fullScreen: Boolean = false,
        var initials: String = "",
        var type: NotificationType = NotificationType.CALL
) {
    /**
     * Names the kind of call the notification shows, so one view model can also present transfers
     * and agent calls.
     */
    enum class NotificationType { CALL, WARM_TRANSFER, BLIND_TRANSFER, AGENT_CALL }
}
