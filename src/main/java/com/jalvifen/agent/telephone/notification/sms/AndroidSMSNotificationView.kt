/*
 * Turns an SMS view model into a high-priority Android notification and posts it. The notification
 * carries a rendered avatar bitmap and a tap action that opens the conversations tab.
 * showSMSNotification builds the notification in createNotification, which ensures the channel
 * exists, fills the builder, draws the avatar layout into a large icon and adds a PendingIntent.
 * Each build repeats all of these steps, so no state is kept between SMS notifications apart from
 * the injected collaborators.
 */
package com.jalvifen.agent.telephone.notification.sms

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import androidx.core.app.NotificationCompat
import com.jalvifen.agent.AgentActivity
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.NotificationAvatarBinding
import com.jalvifen.agent.mainscreen.MainScreenTab
import com.jalvifen.agent.telephone.notification.voice.BitmapFactory
import com.jalvifen.agent.ui.theme.ThemeColorsController

internal class AndroidSMSNotificationView(
    private val context: Context,
    private val smsNotificationChannelId: String,
    private val smsNotificationChannelName: String,
    private val themeController: ThemeColorsController,
    private val bitmapFactory: BitmapFactory,
    private val notificationManager: NotificationManager,
    private val foregroundNotificationId: Int
) : SMSNotificationView {

    override fun showSMSNotification(smsNotificationViewModel: SMSNotificationViewModel) {
        val notification = createNotification(smsNotificationViewModel)
        // Each SMS replaces the previous SMS, posted under the same id (not the call's).
        notificationManager.notify(foregroundNotificationId, notification)
    }

    private fun createNotification(smsNotificationViewModel: SMSNotificationViewModel): Notification {
        // Channels exist only from Android O; below that the id is passed through and the
        // builder's priority applies instead.
        val channelId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(
                    smsNotificationChannelId,
                    smsNotificationChannelName,
                    NotificationManager.IMPORTANCE_MAX
                )
            } else smsNotificationChannelId

        val notificationCompatBuilder =
            NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setColor(context.getColor(R.color.jalvifenLogoWhiteOrMidnight800))
                .setContentTitle(smsNotificationViewModel.title)
                .setContentText(smsNotificationViewModel.text)
                .setContentIntent(createContentIntent())
                .setAutoCancel(true)
                .apply {
                    // PRIORITY_MAX matters on pre-O devices, where there is no channel importance
                    // to decide how the notification appears.
                    priority = NotificationCompat.PRIORITY_MAX
                }

        // The avatar layout is inflated with no parent because it is never attached to a window,
        // only drawn into a bitmap.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val notificationAvatarBinding = NotificationAvatarBinding.inflate(inflater, null, false)
        // The presenter passes "" as initials when the contact has no name, so for example "JD"
        // shows the text badge and "" shows the generic avatar image.
        if (smsNotificationViewModel.initials.isNotEmpty()) {
            notificationAvatarBinding.contactInitials.visibility = View.VISIBLE
            notificationAvatarBinding.contactAvatar.visibility = View.GONE
            notificationAvatarBinding.contactInitials.text = smsNotificationViewModel.initials
        } else {
            notificationAvatarBinding.contactInitials.visibility = View.GONE
            notificationAvatarBinding.contactAvatar.visibility = View.VISIBLE
        }
        // The theme must be applied before the bitmap is made, or the rendered icon would miss the
        // branded colours.
        themeController.applyWhitelabelTheme(notificationAvatarBinding.root)
        notificationCompatBuilder.setLargeIcon(bitmapFactory.create(notificationAvatarBinding.root))

        return notificationCompatBuilder.build()
    }

    private fun createNotificationChannel(
        channelId: String,
        channelName: String,
        channelImportance: Int
    ): String {

        // Public lockscreen visibility lets the full SMS text show on a locked screen.
        val notificationChannel =
            NotificationChannel(channelId, channelName, channelImportance).apply {
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
        // Creating a channel whose id already exists is accepted, so this can safely run for every
        // notification.
        notificationManager.createNotificationChannel(notificationChannel)
        return channelId
    }

    private fun createContentIntent(): PendingIntent {
        val intent = Intent(context, AgentActivity::class.java).apply {
            // The target tab is sent as its ordinal, so reordering MainScreenTab changes which tab
            // this opens.
            putExtra("com.jalvifen.agent.extra.EXTRA_TARGET_SCREEN", MainScreenTab.CONVERSATIONS.ordinal)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on every call. FLAG_IMMUTABLE is required for PendingIntents on recent Android
        // versions.
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
