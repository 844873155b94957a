/*
 * Callbacks the presenter uses to update the ringing screen.
 */
package com.jalvifen.agent.agenttoagent.precall

interface PreCallAgentToAgentView {
    fun showRingControls()
    fun showRingingMode()
    fun showAgentsName(agentName: String)
}
