/*
 * Display operations the presenter calls to render an agent, with one method per status.
 */
package com.jalvifen.agent.agenttoagent.info

interface AgentInfoView {
    fun showAgentInitials(initials: String)
    fun showAgentName(fullName: String)
    fun showAvailableStatusAndIcon()
    fun showAfterCallWorkStatusAndIcon()
    fun showAwayStatusAndIcon()
    fun showBusyStatusAndIcon()
    fun showOfflineStatusAndIcon()
    fun showUnknownStatusAndIcon()
}
