/*
 * List row for the default caller ID. It shows a name only and is marked selected when no specific
 * caller ID is chosen.
 */
package com.jalvifen.agent.telephone.dialer.outboundcalleridlist

import androidx.annotation.DrawableRes
import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId

data class CallerIdDefaultItemViewModel(
    private val selectedCallerId: CallerId? = null,
    override val displayName: String,
    override val loading: Boolean = false,
    @DrawableRes private val selectedStatusBackgroundResource: Int,
    @DrawableRes private val unselectedStatusBackgroundResource: Int,
) : OutboundCallerIdItemViewModel(selectedStatusBackgroundResource, unselectedStatusBackgroundResource) {

    /**
     * True exactly when selectedCallerId is null.
     */
    override val selected: Boolean = selectedCallerId == null

    /**
     * An empty number makes getDisplayNumberVisibility return GONE, so the row never shows a
     * number.
     */
    override val displayNumber: String = ""
}
