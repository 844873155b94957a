package com.jalvifen.agent.agenttoagent.call

/**
 * Presentation layer for the on-call agent-to-agent screen.
 */
interface OnCallAgentToAgentView {

    fun showOnCallMode()
    fun showUtilityBar()
    fun showMuteOff()
    fun showMuteOn()
    fun showSpeakerActivated()
    fun showSpeakerDeactivated()
    /**
     * Receives the agentName from each loaded OnCallAgent state.
     */
    fun showAgentsName(agentName: String)
}
