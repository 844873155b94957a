/*
 * Host contract supplying the TelephoneManager used to call agents.
 */
package com.jalvifen.agent.agenttoagent.info

import com.jalvifen.agent.telephone.TelephoneManager

interface AgentInfoViewContainer {

    val telephoneManager: TelephoneManager
}
