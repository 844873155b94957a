package com.jalvifen.agent.telephone.transfer

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.telephone.information.NormalCallInformation

interface PollingTransferInformationListener {
    /**
     * Every argument may be null, so handle a missing transfer, contact or call id.
     */
    fun onTransferInformationUpdate(transferInformation: NormalCallInformation.TransferInformation?, contact: Contact?, providerAgentCallId: String?)
}
