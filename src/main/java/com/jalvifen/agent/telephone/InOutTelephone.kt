/*
 * Immutable snapshot that derives the phone's state from an optional inbound call, an optional
 * outbound call and a transfer. Every flag is computed once at construction from the two call
 * statuses, so a state change needs a new copy.
 */
package com.jalvifen.agent.telephone

import com.jalvifen.agent.telephone.dialer.DialingCall
import com.jalvifen.agent.telephone.inbound.IdleCall
import com.jalvifen.agent.telephone.transfer.Transfer

data class InOutTelephone(
    private val inboundCall: Call? = null,
    private val outboundCall: Call? = null,
    override val transfer: Transfer? = null
) : Telephone {

    override val onCall = outboundCall?.status == Call.Status.ACCEPTED
            || inboundCall?.status == Call.Status.ACCEPTED

    /**
     * An accepted call on either side suppresses dialing, and ringing works the same way.
     */
    override val dialing = outboundCall?.status == Call.Status.DIALING && !onCall

    override val ringing = inboundCall?.status == Call.Status.RINGING && !onCall

    override val busy = ringing || onCall || dialing

    /**
     * Smart cast works because outboundCall is a read-only constructor property.
     */
    override val canDial = outboundCall is DialingCall && outboundCall.readyToDial

    override val readyToDial = !busy && canDial

    override val readyToRing = !busy && inboundCall is IdleCall

    /**
     * Both sides must be idle and able: an IdleCall inbound and a dial-ready DialingCall outbound.
     */
    override val ready = readyToDial && readyToRing

    override val dialingCall = if (canDial) outboundCall as DialingCall else null

    /**
     * Checked in order: inbound FINISHED, outbound FINISHED, then inbound MISSED, so an inbound
     * MISSED with an outbound FINISHED yields the outbound call.
     */
    override val finishedCall: Call? = with(inboundCall) {
        when {
            this?.status == Call.Status.FINISHED -> this
            outboundCall?.status == Call.Status.FINISHED -> outboundCall
            this?.status == Call.Status.MISSED -> this
            else -> null
        }
    }
    override val callFinished = finishedCall != null

    override val currentCall = when {
        dialing -> dialingCall
        ringing -> inboundCall
        onCall -> {
            when {
                // When both calls are accepted, the outbound one is reported, and muted follows
                // the same order.
                outboundCall?.status == Call.Status.ACCEPTED -> outboundCall
                inboundCall?.status == Call.Status.ACCEPTED -> inboundCall
                else -> null
            }
        }
        else -> null
    }

    override val muted = when {
        onCall && outboundCall?.status == Call.Status.ACCEPTED -> outboundCall.muted
        onCall && inboundCall?.status == Call.Status.ACCEPTED -> inboundCall.muted
        else -> false
    }

    override val callCancelled = inboundCall?.status == Call.Status.CANCELED ||
            outboundCall?.status == Call.Status.CANCELED
}
