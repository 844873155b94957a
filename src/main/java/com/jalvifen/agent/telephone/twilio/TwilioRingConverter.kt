/*
 * Defines how Twilio call invites and their cancellations become ring events.
 */
package com.jalvifen.agent.telephone.twilio

import com.jalvifen.agent.telephone.inbound.Ring
import com.twilio.voice.CallInvite
import com.twilio.voice.CancelledCallInvite

internal interface TwilioRingConverter {
    fun convertInviteToRing(callInvite: CallInvite): Ring
    fun convertCancelledInviteToRing(cancelledCallInvite: CancelledCallInvite): Ring
}
