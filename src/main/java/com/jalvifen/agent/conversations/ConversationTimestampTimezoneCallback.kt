/*
 * Rebuilds the formatter's generic date format from the current default locale whenever the system
 * timezone reports an update.
 */
package com.jalvifen.agent.conversations

import android.text.format.DateFormat.getBestDateTimePattern
import com.jalvifen.agent.timezone.TimezoneCallback
import java.text.SimpleDateFormat
import java.util.Locale

internal class ConversationTimestampTimezoneCallback(
    private val formatter: JalvifenConversationTimestampFormatter
) : TimezoneCallback {
    override fun onTimezoneUpdate() {
        // The whole format object is replaced rather than changed in place, so later formatting
        // calls use the new instance.
        formatter.genericDateFormat =
            SimpleDateFormat(
                getBestDateTimePattern(Locale.getDefault(), "dd/MM/yyyy"),
                Locale.getDefault()
            )
    }
}
