/*
 * Contract for running a callback once after a delay in seconds.
 */
package com.jalvifen.agent.telephone.information.pollingdispatcher

interface PollingDispatcher {

    fun executeAfterDelay(function: () -> Unit, delayInSecs: Long)
}
