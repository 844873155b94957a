/*
 * A contact plus flags for an ongoing transfer and whether it is blind.
 */
package com.jalvifen.agent.telephone.oncall

import com.jalvifen.agent.contact.Contact

data class OnCallContact(
    val contact: Contact,
    val isTransferOnGoing: Boolean = false,
    val isBlindTransfer: Boolean = false
)
