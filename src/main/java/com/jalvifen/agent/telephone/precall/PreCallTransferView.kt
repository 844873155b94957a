/*
 * View contract for the ringing step of a call transfer, with one method each for warm and blind
 * transfers.
 */
package com.jalvifen.agent.telephone.precall

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.telephone.base.BaseCallTransferView

internal interface PreCallTransferView : BaseCallTransferView {

    fun showWarmTransferRingingInfo(detail: String, contactName: String)

    fun showBlindTransferRingingInfo(contact: Contact)
}
