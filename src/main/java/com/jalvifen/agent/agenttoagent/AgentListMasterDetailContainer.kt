/*
 * Host contract that gives the agent master-detail screen its device configuration.
 */
package com.jalvifen.agent.agenttoagent

import com.jalvifen.agent.device.DeviceConfigurationProvider

interface AgentListMasterDetailContainer {
    val deviceConfigurationProvider: DeviceConfigurationProvider
}
