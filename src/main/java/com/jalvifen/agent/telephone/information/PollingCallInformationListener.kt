package com.jalvifen.agent.telephone.information

/**
 * Listener to be called by the library every time
 * call information is polled from the servers.
 */
interface PollingCallInformationListener {
    /**
     * Called every time call information is polled from the servers
     * @param callInformation
     */
    fun onCallInformationUpdate(callInformation: CallInformation)
}
