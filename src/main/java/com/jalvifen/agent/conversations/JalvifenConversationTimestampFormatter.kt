/*
 * Turns ISO-8601 instant strings and Date values into display text for conversations, assigned and
 * unassigned interactions, and messages. Each public method first converts its input to a
 * Calendar, then asks the clock whether that moment is today or yesterday. Today yields either the
 * locale time format or a supplied text, yesterday yields yesterdayText, and older moments use
 * genericDateFormat. That date format is built at construction from the locale's best
 * day/month/year pattern. A timezone callback registered in init replaces it later.
 */
package com.jalvifen.agent.conversations

import android.content.Context
import android.text.format.DateFormat.getBestDateTimePattern
import android.text.format.DateFormat.getTimeFormat
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.timezone.Timezone
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal class JalvifenConversationTimestampFormatter(
    private val clock: Clock,
    private val yesterdayText: String,
    private val todayText: String,
    private val todayWithTimeText: String,
    systemTimezone: Timezone,
    private val context: Context
) :
    ConversationTimestampFormatter {

    /**
     * Created on first access, which is the registration call in init.
     */
    private val timezoneCallback by lazy {
        ConversationTimestampTimezoneCallback(this@JalvifenConversationTimestampFormatter)
    }

    /**
     * Shared with ConversationTimestampTimezoneCallback, which reassigns it; every "older than
     * yesterday" branch reads whichever instance is current.
     */
    internal var genericDateFormat: SimpleDateFormat

    init {
        systemTimezone.registerCallback(timezoneCallback)

        genericDateFormat =
            SimpleDateFormat(
                getBestDateTimePattern(Locale.getDefault(), "dd/MM/yyyy"),
                Locale.getDefault()
            )
    }

    override fun formatAssignedInteractionTimestamp(timestamp: String): String {
        return getTimestampForAssignedInteraction(timestampToCalendar(timestamp))
    }

    override fun formatUnassignedInteractionTimestamp(timestamp: String): String {
        val calendar = timestampToCalendar(timestamp)
        return when {
            // todayWithTimeText is a format string whose placeholder receives the time, e.g.
            // "Today, %s" with a time of 14:05 gives "Today, 14:05".
            clock.isToday(calendar.timeInMillis) -> String.format(
                todayWithTimeText,
                getTimeFormat(context).format(calendar.time)
            )
            clock.isYesterday(calendar.timeInMillis) -> yesterdayText
            else -> genericDateFormat.format(calendar.time)
        }
    }

    override fun formatAssignedInteractionDate(date: Date): String {
        return getTimestampForAssignedInteraction(dateToCalendar(date))
    }

    override fun formatConversationDate(date: Date): String {
        return getTimestampForConversation(dateToCalendar(date))
    }

    override fun formatMessageTimestamp(date: Date): String {
        // Always a time of day with no today/yesterday check; getTimeFormat follows the device's
        // 12/24-hour setting.
        return getTimeFormat(context).format(dateToCalendar(date).time)
    }

    private fun getTimestampForAssignedInteraction(calendar: Calendar): String {
        return when {
            // Unlike the conversation variant, today shows the clock time here rather than
            // todayText.
            clock.isToday(calendar.timeInMillis) -> getTimeFormat(context).format(calendar.time)
            clock.isYesterday(calendar.timeInMillis) -> yesterdayText
            else -> genericDateFormat.format(calendar.time)
        }
    }

    private fun getTimestampForConversation(calendar: Calendar): String {
        return when {
            // Today collapses to the fixed todayText with no time, so two conversations from this
            // morning read the same.
            clock.isToday(calendar.timeInMillis) -> todayText
            clock.isYesterday(calendar.timeInMillis) -> yesterdayText
            else -> genericDateFormat.format(calendar.time)
        }
    }

    private fun timestampToCalendar(timestamp: String): Calendar {
        // Instant.parse throws DateTimeParseException for text that is not an ISO-8601 instant,
        // and nothing here catches it.
        return Calendar.getInstance().apply { time = Date.from(Instant.parse(timestamp)) }
    }

    private fun dateToCalendar(date: Date): Calendar {
        return Calendar.getInstance().apply { time = date }
    }
}
