package com.jalvifen.agent.telephone.information

/**
 * Interface to start and stop polling for call information
 */
interface PollingCallInformationService {

    /**
     * Start call information polling
     *
     * @param providerCallId
     */
    fun startCallInformationPolling(providerCallId: String)

    /**
     * Stop call information polling
     */
    fun stopPolling()

    /**
     * Register a polling call information listener
     *
     * @param pollingCallInformationListener
     */
    fun registerCallInformationListener(pollingCallInformationListener: PollingCallInformationListener)

    /**
     * Un-register a polling call information listener
     *
     * @param pollingCallInformationListener
     */
    fun unRegisterCallInformationListener(pollingCallInformationListener: PollingCallInformationListener)
}
