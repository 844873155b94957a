/*
 * Registers an agent's device token, either directly or for polling.
 */
package com.jalvifen.agent.telephone.information

interface DeviceService {
  fun register(agentId: String, deviceToken: String)

  fun registerPolling(agentId: String, deviceToken: String)
}
