/*
 * Binding contract for the pre-call agent-to-agent screen.
 */
package com.jalvifen.agent.agenttoagent.precall

import com.jalvifen.agent.agenttoagent.base.BaseAgentToAgentViewContainer

interface PreCallAgentToAgentViewContainer  : BaseAgentToAgentViewContainer
