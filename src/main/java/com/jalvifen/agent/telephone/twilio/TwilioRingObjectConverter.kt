/*
 * Turns Twilio call invites into START rings and cancelled invites into STOP rings, choosing the
 * kind of ring from the invite's custom parameters. Both methods check the same keys in the same
 * order. A transfer marker wins over an agent marker, which wins over a customer number, and with
 * none of them a bare ring results. Each result reuses the invite's call SID as its provider call
 * id.
 */
package com.jalvifen.agent.telephone.twilio

import com.jalvifen.agent.telephone.inbound.Ring
import com.twilio.voice.CallInvite
import com.twilio.voice.CancelledCallInvite
import java.util.Locale

internal class TwilioRingObjectConverter : TwilioRingConverter {
    /**
     * A transfer_type of "warm" becomes TransferType.WARM after uppercasing that does not depend
     * on the device locale, while a value naming neither constant makes valueOf throw. A blank
     * transfer_type is skipped and the next keys are tried.
     */
    override fun convertInviteToRing(callInvite: CallInvite): Ring =
        if (callInvite.customParameters.containsKey("transfer_type") && !callInvite.customParameters["transfer_type"].isNullOrBlank()) {
            TwilioTransferRing(
                providerCallId = callInvite.callSid,
                type = Ring.Type.START,
                transferType = TwilioTransferRing.TransferType.valueOf(
                    (callInvite.customParameters["transfer_type"] as String).toUpperCase(Locale.ROOT)
                )
            )
        } else if (callInvite.customParameters.containsKey("from_agent_id")) {
            // Only the presence of from_agent_id is checked here, and the call_sid value is cast
            // to String, so a missing call_sid makes the cast throw.
            TwilioAgentRing(
                providerCallId = callInvite.callSid,
                type = Ring.Type.START,
                agentToAgentCallSid = callInvite.customParameters["call_sid"] as String
            )
        } else if (callInvite.customParameters.containsKey("customer_phone_number")) {
            TwilioRing(
                providerCallId = callInvite.callSid,
                type = Ring.Type.START,
                customerPhoneNumber = callInvite.customParameters["customer_phone_number"] as String
            )
        } else {
            // Reached when none of the keys apply, so customerPhoneNumber stays null.
            TwilioRing(
                providerCallId = callInvite.callSid,
                type = Ring.Type.START
            )
        }

    /**
     * Mirrors convertInviteToRing branch for branch, differing only in emitting STOP.
     */
    override fun convertCancelledInviteToRing(cancelledCallInvite: CancelledCallInvite): Ring =
        if (cancelledCallInvite.customParameters.containsKey("transfer_type") && !cancelledCallInvite.customParameters["transfer_type"].isNullOrBlank()) {
            TwilioTransferRing(
                providerCallId = cancelledCallInvite.callSid,
                type = Ring.Type.STOP,
                transferType = TwilioTransferRing.TransferType.valueOf(
                    (cancelledCallInvite.customParameters["transfer_type"] as String).toUpperCase(Locale.ROOT)
                )
            )
        } else if (cancelledCallInvite.customParameters.containsKey("from_agent_id")) {
            TwilioAgentRing(
                providerCallId = cancelledCallInvite.callSid,
                type = Ring.Type.STOP,
                agentToAgentCallSid = cancelledCallInvite.customParameters["call_sid"] as String
            )
        } else if (cancelledCallInvite.customParameters.containsKey("customer_phone_number")) {
            TwilioRing(
                providerCallId = cancelledCallInvite.callSid,
                type = Ring.Type.STOP,
                customerPhoneNumber = cancelledCallInvite.customParameters["customer_phone_number"] as String
            )
        } else {
            TwilioRing(
                providerCallId = cancelledCallInvite.callSid,
                type = Ring.Type.STOP
            )
        }
}
