/*
 * Turns a single agent record into calls on AgentInfoView and forwards call requests to
 * TelephoneManager. Rendering happens only when a view registers through addListener.
 */
package com.jalvifen.agent.agenttoagent.info

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.remote.RemoteAgentStatus
import com.jalvifen.agent.remote.RemoteAgentViewModel
import com.jalvifen.agent.telephone.TelephoneManager

class AgentInfoPresenter(
    private val agent: RemoteAgentViewModel.Agent,
    private val telephoneManager: TelephoneManager
) : BasePresenter<AgentInfoView>() {

    /**
     * Rendering right after registration means each re-registration redraws the whole agent.
     */
    override fun addListener(view: AgentInfoView) {
        super.addListener(view)
        showAgentInfo(agent)
    }

    private fun showAgentInfo(agent: RemoteAgentViewModel.Agent) {
        // Null or empty initials and names are skipped, leaving whatever the layout already shows.
        agent.initials?.let {
            if (it.isNotEmpty()) {
                getView()?.showAgentInitials(it)
            }
        }
        agent.fullName?.let {
            if (it.isNotEmpty()) {
                getView()?.showAgentName(it)
            }
        }
        setStatusTextAndIcon(agent.status)
    }

    private fun setStatusTextAndIcon(status: RemoteAgentStatus?) {
        when (status) {
            RemoteAgentStatus.AVAILABLE -> getView()?.showAvailableStatusAndIcon()
            RemoteAgentStatus.AFTER_CALL_WORK -> getView()?.showAfterCallWorkStatusAndIcon()
            RemoteAgentStatus.AWAY -> getView()?.showAwayStatusAndIcon()
            RemoteAgentStatus.BUSY -> getView()?.showBusyStatusAndIcon()
            RemoteAgentStatus.OFFLINE -> getView()?.showOfflineStatusAndIcon()
            RemoteAgentStatus.UNKNOWN -> getView()?.showUnknownStatusAndIcon()
            else -> Unit
        }
    }

    /**
     * Passes the id through unchanged; no view callback reports the result.
     */
    fun callToAgent(
        contactAgentId: String
    ) {
        telephoneManager.callToAgent(
            contactAgentId
        )
    }
}
