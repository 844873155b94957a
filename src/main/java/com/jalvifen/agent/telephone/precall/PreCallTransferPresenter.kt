/*
 * Picks which transfer details the pre-call screen shows, and only while the transfer is ringing.
 * Blind transfers hand the view the whole contact. Warm transfers hand it the formatted name,
 * initials and detail text.
 */
package com.jalvifen.agent.telephone.precall

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.base.BaseCallTransferPresenter
import com.jalvifen.agent.telephone.information.NormalCallInformation.TransferInformation
import com.jalvifen.agent.telephone.transfer.TransferManager

internal open class PreCallTransferPresenter(transferManager: TransferManager, mainDispatcher: Dispatcher) :
    BaseCallTransferPresenter<PreCallTransferView>(transferManager, mainDispatcher) {

    override fun showTransferInfo(contact: Contact, transferState: TransferInformation.State, transferDetail: String, isBlindTransfer: Boolean) {
        val contactName = formatContactName(contact)

        // Any other transfer state leaves the view untouched.
        if (transferState == TransferInformation.State.RINGING) {
            if (isBlindTransfer) {
                view?.showBlindTransferRingingInfo(contact)
            } else {
                // A warm transfer fills the contact header first, then the ringing details.
                view?.showTransferContactInfo(contactName, contact.name.initials)
                view?.showWarmTransferRingingInfo(transferDetail, contactName)
            }
        }
    }
}
