/*
 * List row for one caller ID. It shows the friendly name and, when it differs, the number.
 */
package com.jalvifen.agent.telephone.dialer.outboundcalleridlist

import androidx.annotation.DrawableRes
import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId

data class CallerIdRegularItemViewModel(
    private val callerId: CallerId,
    private val selectedCallerId: CallerId? = null,
    override val loading: Boolean = false,
    @DrawableRes private val selectedStatusBackgroundResource: Int,
    @DrawableRes private val unselectedStatusBackgroundResource: Int,
) : OutboundCallerIdItemViewModel(selectedStatusBackgroundResource, unselectedStatusBackgroundResource) {

    override val displayName: String = callerId.friendlyName

    /**
     * Uses ==, so the equals of CallerId decides which row is marked.
     */
    override val selected: Boolean = selectedCallerId == callerId

    val number = callerId.number

    /**
     * The untrimmed number is compared, then the trimmed number is shown. For example, name
     * "Sales" and number " 123 " show "123". A name equal to the number gives "" and hides the
     * number line.
     */
    override val displayNumber: String = if (displayName != number) number.trim() else ""
}
