/*
 * Holds one snapshot of the post-call screen: the call, its disposition sets, notes, contact and
 * status flags. The derived values are worked out from the constructor values, so copy() on this
 * data class recomputes them.
 */
package com.jalvifen.agent.postcall

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.MultipleContact
import com.jalvifen.agent.contact.SingleContact
import com.jalvifen.agent.postcall.disposition.DispositionSet
import com.jalvifen.agent.telephone.Call

data class PostCall(val callId: String = "",
                    val dispositionSets: List<DispositionSet> = emptyList(),
                    val notes: String = "",
                    val contact: Contact? = null,
                    val status: Status = Status.READY,
                    val callDirection: Call.Direction? = null,
                    val inboundEnabled: Boolean = false,
                    val outboundEnabled: Boolean = false,
                    val callFinished: Boolean = false) {

    enum class Status {
        READY, ENABLED, DISABLED, SUBMITTED, DISCARDED
    }

    /**
     * Null whenever there is no contact.
     */
    val providerId = contact?.providerCallId

    /**
     * A SingleContact always counts as selected, a MultipleContact only when its selected flag is
     * set, and null never does.
     */
    val contactSelected: Boolean =
            contact is MultipleContact && contact.selected
                    || contact is SingleContact

    /**
     * If more than one set is marked selected, the first in list order wins.
     */
    val selectedDispositionSet = dispositionSets.firstOrNull { it.selected }

    val dispositionSelected: Boolean = selectedDispositionSet != null

    /**
     * Returns null for an id that isn't in the list.
     */
    fun getDispositionSet(id: String) = dispositionSets.firstOrNull { it.id == id }
}
