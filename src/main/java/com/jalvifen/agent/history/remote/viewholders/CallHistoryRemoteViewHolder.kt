/*
 * Fills one list row from a remote call-history record: the contact name, a "by agent" label with
 * the call duration, a date label relative to today, and an icon and name colour chosen by call
 * type. `bind` runs the helpers in a fixed order, and `setCallTypeIconAndTextStyle` runs after the
 * agent label is written, so for missed, abandoned, unanswered and voicemail calls its text
 * replaces that label. Call start times are read as UTC and shown in the device locale, and the
 * injected `Clock` decides whether a time counts as today or yesterday.
 */
package com.jalvifen.agent.history.remote.viewholders

import android.text.format.DateFormat
import androidx.core.text.HtmlCompat
import com.jalvifen.agent.R
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.databinding.ItemCallHistoryRemoteListBinding
import com.jalvifen.agent.history.remote.CallHistoryRemote
import com.jalvifen.agent.history.remote.CallHistoryRemoteAdapter
import com.jalvifen.agent.history.remote.CallHistoryRemoteAgent
import com.jalvifen.agent.history.remote.CallHistoryRemoteContact
import com.jalvifen.agent.history.remote.CallHistoryRemoteType
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class CallHistoryRemoteViewHolder(
    private val itemBinding: ItemCallHistoryRemoteListBinding,
    private val clickListener: CallHistoryRemoteAdapter.OnCallClickListener?,
    private val clock: Clock
) : BaseViewHolder<CallHistoryRemote>(itemBinding.root) {

    companion object {
        const val LAYOUT = R.layout.item_call_history_remote_list
    }

    /**
     * The `Z` suffix is matched as literal text and the zone is fixed to UTC, so the parsed
     * instant does not depend on the device time zone; a string in any other shape makes `parse`
     * throw `ParseException`.
     */
    private val parseFormat = SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss'Z'",
        Locale.getDefault()
    ).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * `getBestDateTimePattern` treats `dd/MM/yyyy` as a skeleton and reorders or re-separates the
     * fields for the locale, so a US locale may put the month first.
     */
    private val genericDateFormat =
        SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "dd/MM/yyyy"), Locale.getDefault())

    /**
     * A recycled holder is bound again with a different record, so every view this row shows is
     * reset here on each call.
     */
    override fun bind(call: CallHistoryRemote) {
        itemBinding.contactName.text = formatContactName(call.contact)
        val hourMinutes = convertToHourMinutes(call.callDuration)
        // A null agent has `isMe` read as null, so it takes the plain-text branch; only the
        // current user's own calls have their string parsed as HTML, so markup in that resource
        // takes effect.
        itemBinding.callByLabel.text =
            if (call.agent?.isMe == true) {
                HtmlCompat.fromHtml(
                    itemView.context.getString(
                        R.string.call_history_remote_agent_by_me_label,
                        formatAgentName(call.agent),
                        hourMinutes
                    ), HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            } else {
                itemView.context.getString(
                    R.string.call_history_remote_agent_label,
                    formatAgentName(call.agent),
                    hourMinutes
                )
            }
        itemBinding.callDate.text = convertToDate(call.callStartTime)
        // This must stay after the `callByLabel` assignment above, because the missed-style types
        // overwrite that label.
        setCallTypeIconAndTextStyle(call.callType)
        // The listener is replaced on each bind, so a reused row reports the record it currently
        // shows, not an earlier one.
        itemView.setOnClickListener {
            clickListener?.onClick(call)
        }
    }

    /**
     * Hours are not split out, so 3725 seconds gives "62:05" rather than an hour field.
     */
    private fun convertToHourMinutes(duration: Long): String {
        // The duration is taken as seconds and shown as total minutes and seconds. For
        // example, 125 gives "02:05".
        return String.format(Locale.getDefault(), "%02d:%02d", duration / 60, duration % 60)
    }

    private fun convertToDate(callDate: String): String {
        val date = Calendar.getInstance()
        // A `ParseException` thrown here is not caught, so it leaves `bind`.
        date.time = parseFormat.parse(callDate)
        // Today's calls show the time of day, yesterday's show only a fixed label, and older ones
        // show the locale date.
        return if (clock.isToday(date.timeInMillis)) {
            // This formatter uses the device's default time zone, so a call stored at 23:30 UTC
            // can show as the next day's time in a zone east of UTC.
            val hoursFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            itemView.context.getString(R.string.call_history_remote_today_date, hoursFormat.format(date.time))
        } else if (clock.isYesterday(date.timeInMillis)) {
            itemView.context.getString(R.string.call_history_remote_yesterday_date)
        } else {
            genericDateFormat.format(date.time)
        }
    }

    /**
     * `INBOUND` and `OUTBOUND` change only the icon and colour and leave the agent and duration
     * label in place; the other four types also replace that label.
     */
    private fun setCallTypeIconAndTextStyle(type: CallHistoryRemoteType) {
        when (type) {
            CallHistoryRemoteType.INBOUND -> {
                itemBinding.callType.setImageResource(R.drawable.ic_call_inbound)
                itemBinding.contactName.setTextColor(itemView.context.getColor(R.color.itemCallHistoryRemoteLabelLightOrDark))
            }
            CallHistoryRemoteType.OUTBOUND -> {
                itemBinding.callType.setImageResource(R.drawable.ic_call_outbound)
                itemBinding.contactName.setTextColor(itemView.context.getColor(R.color.itemCallHistoryRemoteLabelLightOrDark))
            }
            CallHistoryRemoteType.MISSED_INBOUND -> {
                itemBinding.callType.setImageResource(R.drawable.ic_call_missed)
                itemBinding.contactName.setTextColor(itemView.context.getColor(R.color.itemCallHistoryRemoteLabelMissedLightOrDark))
                itemBinding.callByLabel.setText(R.string.call_history_remote_missed_label)
            }
            CallHistoryRemoteType.ABANDONED -> {
                itemBinding.callType.setImageResource(R.drawable.ic_call_abandoned)
                itemBinding.contactName.setTextColor(itemView.context.getColor(R.color.itemCallHistoryRemoteLabelMissedLightOrDark))
                itemBinding.callByLabel.setText(R.string.call_history_remote_abandoned_label)
            }
            CallHistoryRemoteType.UNANSWERED_OUTBOUND -> {
                itemBinding.callType.setImageResource(R.drawable.ic_call_missed_outbound)
                itemBinding.contactName.setTextColor(itemView.context.getColor(R.color.itemCallHistoryRemoteLabelMissedLightOrDark))
                itemBinding.callByLabel.setText(R.string.call_history_remote_missed_outbound_label)
            }
            CallHistoryRemoteType.VOICEMAIL -> {
                itemBinding.callType.setImageResource(R.drawable.ic_call_missed)
                itemBinding.contactName.setTextColor(itemView.context.getColor(R.color.itemCallHistoryRemoteLabelMissedLightOrDark))
                itemBinding.callByLabel.setText(R.string.call_history_remote_missed_voice_mail_label)
            }
        }

    }

    /**
     * A name that is null, empty or only whitespace falls back to the default contact text.
     */
    private fun formatContactName(contact: CallHistoryRemoteContact): CharSequence {
        return if (contact.name.isNullOrBlank()) {
            itemView.context.getString(R.string.call_history_remote_default_contact_name_text)
        } else {
            contact.name
        }
    }

    /**
     * A missing agent and a blank agent name both give the same default agent text.
     */
    private fun formatAgentName(agent: CallHistoryRemoteAgent?): CharSequence {
        return if (agent == null || agent.name.isNullOrBlank()) {
            itemView.context.getString(R.string.call_history_remote_default_agent_name_text)
        } else {
            agent.name
        }
    }
}
