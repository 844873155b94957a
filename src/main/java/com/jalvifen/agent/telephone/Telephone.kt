/*
 * Declares the read-only telephone state the manager works from: the current, finished and dialing
 * calls, any transfer, and flags such as onCall, ringing and readyToDial that guard actions.
 */
package com.jalvifen.agent.telephone

import com.jalvifen.agent.telephone.dialer.DialingCall
import com.jalvifen.agent.telephone.transfer.Transfer

interface Telephone {
    val currentCall: Call?

    val finishedCall: Call?

    val transfer: Transfer?

    val dialingCall: DialingCall?

    val onCall: Boolean

    val ringing: Boolean

    val dialing: Boolean

    val ready: Boolean

    val busy: Boolean

    val readyToDial: Boolean

    val readyToRing: Boolean

    val callFinished: Boolean

    val callCancelled: Boolean

    val muted: Boolean

    val canDial: Boolean
}
