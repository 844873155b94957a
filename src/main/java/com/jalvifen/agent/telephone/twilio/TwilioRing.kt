/*
 * Represents a plain incoming ring, optionally carrying the customer's phone number.
 */
package com.jalvifen.agent.telephone.twilio

import com.jalvifen.agent.telephone.inbound.Ring

internal data class TwilioRing(
    override val providerCallId: String,
    override val type: Ring.Type,
    val customerPhoneNumber: String? = null
): Ring
