/*
 * Contract for switching the agent between on-call and offline.
 */
package com.jalvifen.agent.account

interface UserStatusService {
    fun putAgentOnCall()
    fun putAgentOffline()
}
