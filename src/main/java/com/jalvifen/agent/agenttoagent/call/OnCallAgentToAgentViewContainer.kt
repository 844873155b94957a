/*
 * Extends the base agent-to-agent container with the SpeakerManager that
 * OnCallAgentToAgentPresenter takes as a constructor argument.
 */
package com.jalvifen.agent.agenttoagent.call

import com.jalvifen.agent.agenttoagent.base.BaseAgentToAgentViewContainer
import com.jalvifen.agent.telephone.speaker.SpeakerManager

interface OnCallAgentToAgentViewContainer : BaseAgentToAgentViewContainer {
    val speakerManager: SpeakerManager
}
