/*
 * Starts and stops polling of transfer information for a provider call, with one listener
 * registered or unregistered to receive the updates.
 */
package com.jalvifen.agent.telephone.transfer

interface PollingTransferInformationService {

    /**
     * Each start should be paired with stopTransferInformationPolling.
     */
    fun startTransferInformationPolling(providerCallId: String)
    fun stopTransferInformationPolling()
    fun registerTransferInformationListener(pollingTransferInformationListener: PollingTransferInformationListener)
    fun unRegisterTransferInformationListener()
}
