/*
 * Builds call notifications from a VoiceNotificationViewModel and keeps one of them on screen
 * under a fixed id. The first showNotification hands the built notification to the launcher, which
 * starts NotificationForegroundService so that service posts it via startForeground. Later shows
 * and updates repost directly through NotificationManager under the same id, so they replace it.
 * The notificationShown flag picks between those paths, and dismissNotification clears it after
 * asking the launcher to stop the service. Each build chooses a channel by the ringing state, adds
 * call actions as PendingIntents, and renders an inflated avatar layout into the large icon
 * bitmap.
 */
package com.jalvifen.agent.telephone.notification.voice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.NotificationAvatarBinding
import com.jalvifen.agent.telephone.CallActivity
import com.jalvifen.agent.ui.theme.ThemeColorsController

/**
 * notificationShown can be passed in as true, in which case the first showNotification notifies
 * directly and no service is started.
 */
class AndroidVoiceNotificationView(
    private val context: Context,
    private val ringingNotificationChannelId: String,
    private val ringingNotificationChannelName: String,
    private val onCallNotificationChannelId: String,
    private val onCallNotificationChannelName: String,
    private val foregroundNotificationId: Int,
    private val bitmapFactory: BitmapFactory,
    private val notificationManager: NotificationManager,
    private val notificationForegroundServiceLauncher: AndroidForegroundServiceLauncher,
    private var notificationShown: Boolean = false,
    private val themeColorsController: ThemeColorsController
) : VoiceNotificationView {

    override fun dismissNotification() {
        notificationForegroundServiceLauncher.stopService(context)
        // Clearing the flag after the stop request makes the next showNotification go through the
        // service again instead of calling notify.
        notificationShown = false
    }

    override fun showNotification(voiceNotificationViewModel: VoiceNotificationViewModel) {
        val notification = createNotification(voiceNotificationViewModel)

        // Once shown, reposting with the same foregroundNotificationId replaces the existing
        // notification rather than adding a second one.
        if (notificationShown) {
            notificationManager.notify(
                foregroundNotificationId,
                notification
            )
        } else {
            // These keys are the ones onStartCommand reads, and JalvifenForegroundServiceLauncher
            // accepts only Parcelable and Int values, which the Notification and the id are.
            val extras = mutableMapOf<String, Any?>(
                Pair(NotificationForegroundService.PARCELED_NOTIFICATION, notification),
                Pair(NotificationForegroundService.NOTIFICATION_ID, foregroundNotificationId)
            )

            // A bare Intent is enough because the launcher sets the action, extras and target
            // class itself.
            notificationForegroundServiceLauncher.startService(
                context,
                Intent(),
                foregroundNotificationId,
                NotificationForegroundService.ACTION_START_FOREGROUND_NOTIFICATION_SERVICE,
                extras
            )

            // The flag is set as soon as the start is requested, not when the service reports
            // back.
            notificationShown = true
        }
    }

    override fun updateNotification(voiceNotificationViewModel: VoiceNotificationViewModel) {
        val notification = createNotification(voiceNotificationViewModel)
        // The notification is built even when nothing is shown, but it is posted only after
        // showNotification has set the flag, so an update can never start the service.
        if (notificationShown) {
            notificationManager.notify(foregroundNotificationId, notification)
        }
    }

    private fun createNotification(voiceNotificationViewModel: VoiceNotificationViewModel): Notification {
        val isAgentToAgentCall = isAgentToAgent(voiceNotificationViewModel.type)
        val activityContentIntent = getActivityContentIntent(isAgentToAgentCall)

        // For example, ringing = true gives the ringing channel id and name and, on O and later,
        // IMPORTANCE_HIGH, while false gives the on-call pair with IMPORTANCE_DEFAULT.
        val channelId =
            if (voiceNotificationViewModel.ringing) ringingNotificationChannelId else onCallNotificationChannelId
        val channelName =
            if (voiceNotificationViewModel.ringing) ringingNotificationChannelName else onCallNotificationChannelName
        // Below O there are no channels, so the channel id is passed to the builder unchanged and
        // is not registered.
        var id = channelId


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            id = createNotificationChannel(
                channelId,
                channelName,
                if (voiceNotificationViewModel.ringing) NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_DEFAULT
            )
        }

        // setOnlyAlertOnce keeps repeated notify calls under the same id from alerting again, and
        // setOngoing keeps the user from swiping the call notification away.
        val builder =
            NotificationCompat.Builder(context, id).setSmallIcon(R.drawable.ic_notification_small)
                .setColor(context.getColor(R.color.jalvifenLogoWhiteOrMidnight800))
                .setOnlyAlertOnce(true).setContentTitle(voiceNotificationViewModel.title)
                .setContentText(voiceNotificationViewModel.text).setOngoing(true)
                .setContentIntent(activityContentIntent)

        // While ringing, reject goes to the service and accept opens CallActivity; once connected,
        // only a hang-up action, also handled by the service, is offered.
        if (voiceNotificationViewModel.ringing) {
            builder.addAction(
                R.drawable.ic_phone_call_end,
                context.getString(R.string.notification_reject_action),
                getServiceActionIntent(NotificationForegroundService.ACTION_REJECT_CALL)
            ).addAction(
                R.drawable.ic_phone_call,
                context.getString(R.string.notification_accept_action),
                getActivityAcceptIntent(isAgentToAgentCall)
            )
        } else {
            builder.addAction(
                R.drawable.ic_phone_call_end,
                context.getString(R.string.notification_hangup_action),
                getServiceActionIntent(NotificationForegroundService.ACTION_HANGUP_CALL)
            )
        }

        // The priority flag raises the level to MAX, otherwise HIGH; this priority governs how the
        // notification is shown on devices below O, where channel importance doesn't exist.
        builder.setPriority(
            if (voiceNotificationViewModel.priority) NotificationCompat.PRIORITY_MAX
            else NotificationCompat.PRIORITY_HIGH
        )

        // The full-screen intent is the same content intent that opens CallActivity.
        if (voiceNotificationViewModel.fullScreen) {
            builder.setFullScreenIntent(activityContentIntent, true)
        }

        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // The avatar layout is inflated without a parent, only to be drawn into a bitmap.
        val notificationBinding = NotificationAvatarBinding.inflate(inflater, null, false)

        // Each type turns on one view; views not mentioned in a branch keep whatever visibility
        // the layout gives them.
        when (voiceNotificationViewModel.type) {
            VoiceNotificationViewModel.NotificationType.CALL -> {
                // A call with empty initials falls back to the generic contact avatar.
                if (voiceNotificationViewModel.initials.isNotEmpty()) {
                    notificationBinding.contactInitials.apply {
                        visibility = View.VISIBLE
                        text = voiceNotificationViewModel.initials
                    }
                } else {
                    notificationBinding.contactAvatar.apply {
                        visibility = View.VISIBLE
                    }
                }
            }
            VoiceNotificationViewModel.NotificationType.BLIND_TRANSFER,
            VoiceNotificationViewModel.NotificationType.WARM_TRANSFER -> {
                notificationBinding.agentAvatar.apply {
                    visibility = View.VISIBLE

                }
            }
            VoiceNotificationViewModel.NotificationType.AGENT_CALL -> {
                notificationBinding.contactInitials.visibility = View.GONE
                notificationBinding.contactAvatar.apply {
                    visibility = View.VISIBLE
                }
            }
        }

        // The theme is applied before the bitmap is made so the rendered icon carries the
        // whitelabel colors.
        themeColorsController.applyWhitelabelTheme(notificationBinding.root)

        // The bitmap made from the inflated view becomes the large icon.
        val bmp = bitmapFactory.create(notificationBinding.root)

        builder.setLargeIcon(bmp)

        return builder.build()
    }

    /**
     * Registers the channel with public lock-screen visibility and returns its id, so the caller
     * always uses the id it passed.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String,channelImportance: Int): String {

        val channel = NotificationChannel(
            channelId, channelName, channelImportance
        )

        channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC

        notificationManager.createNotificationChannel(channel)

        return channelId
    }


    /**
     * All service actions share request code 0 but differ by action, so reject and hang-up get
     * distinct PendingIntents; FLAG_UPDATE_CURRENT reuses a matching one and replaces its extras.
     */
    private fun getServiceActionIntent(action: String): PendingIntent {
        return PendingIntent.getService(
            context,
            0,
            Intent(context, NotificationForegroundService::class.java).setAction(action),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * This and the content intent both target CallActivity with request code 0. The ACCEPT_CALL
     * action keeps them distinct, since extras take no part in PendingIntent matching, and
     * FLAG_UPDATE_CURRENT refreshes the agent-to-agent extra on each build.
     */
    private fun getActivityAcceptIntent(isAgentToAgentNotification: Boolean): PendingIntent {
        return PendingIntent.getActivity(
            context,
            0,
            Intent(context, CallActivity::class.java).apply {
                action = "com.jalvifen.action.ACCEPT_CALL"
                putExtra("com.jalvifen.agent.extra.IS_AGENT_TO_AGENT_CALL", isAgentToAgentNotification)
            },
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun getActivityContentIntent(isAgentToAgentNotification: Boolean): PendingIntent {
        return PendingIntent.getActivity(
            context,
            0,
            Intent(context, CallActivity::class.java).apply {
                putExtra("com.jalvifen.agent.extra.IS_AGENT_TO_AGENT_CALL", isAgentToAgentNotification)
            },
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Only AGENT_CALL counts; CALL and the transfer types give false.
     */
    private fun isAgentToAgent(type: VoiceNotificationViewModel.NotificationType): Boolean {
        return type == VoiceNotificationViewModel.NotificationType.AGENT_CALL
    }
}
