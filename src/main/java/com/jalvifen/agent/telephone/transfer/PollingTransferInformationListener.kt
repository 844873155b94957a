/*
 * Receives each polled transfer update together with a contact and a provider agent call id.
 */
package com.jalvifen.agent.telephone.transfer

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.telephone.information.NormalCallInformation

interface PollingTransferInformationListener {
    fun onTransferInformationUpdate(transferInformation: NormalCallInformation.TransferInformation, contact: Contact, providerAgentCallId: String)
}
