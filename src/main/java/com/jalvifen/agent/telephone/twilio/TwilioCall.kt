/*
 * Takes a snapshot of a Twilio voice call as a provider call, reading the identifiers, status and
 * mute flag once at construction. Without a call, the id is empty, the status is CANCELED and
 * muted is false.
 */
package com.jalvifen.agent.telephone.twilio

import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.ProviderCall

internal class TwilioCall(twilioCall: com.twilio.voice.Call? = null) : ProviderCall {

    override val id: String = twilioCall?.sid ?: ""
    override val agentLegId: String = id
    /**
     * Every live state, RINGING included, counts as ACCEPTED.
     */
    override val status: Call.Status = when (twilioCall?.state) {
        com.twilio.voice.Call.State.RINGING, com.twilio.voice.Call.State.RECONNECTING, com.twilio.voice.Call.State.CONNECTING, com.twilio.voice.Call.State.CONNECTED -> Call.Status.ACCEPTED
        com.twilio.voice.Call.State.DISCONNECTED -> Call.Status.FINISHED
        null -> Call.Status.CANCELED
    }
    override val muted: Boolean = twilioCall?.isMuted ?: false
}
