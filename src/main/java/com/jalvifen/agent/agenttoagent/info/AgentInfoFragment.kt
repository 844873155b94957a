/*
 * Shows one remote agent's initials, name and status, and lets the user call that agent. The agent
 * arrives as a parcelable argument built by withAgent, and the host activity must supply a
 * TelephoneManager through AgentInfoViewContainer. The presenter is created lazily from both on
 * first use in onResume, then pushes display calls back through the AgentInfoView methods here.
 * The presenter listener and the click handler are attached in onResume and removed in onPause, so
 * updates and calls happen only while the fragment is resumed.
 */
package com.jalvifen.agent.agenttoagent.info

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.databinding.FragmentAgentInfoBinding
import com.jalvifen.agent.remote.RemoteAgentViewModel
import com.jalvifen.agent.telephone.TelephoneManager

class AgentInfoFragment : WhitelistNavigatorFragment<FragmentAgentInfoBinding>(), AgentInfoView {

    /**
     * Assigned in onViewCreated; because it is lateinit, any earlier read throws, including one
     * made while building the presenter.
     */
    private lateinit var agent: RemoteAgentViewModel.Agent

    private var container: AgentInfoViewContainer? = null

    /**
     * Resolved once, on first access, which must come after onAttach has set container or the !!
     * throws; later changes to container do not affect it.
     */
    private val telephoneManager by lazy {
        container!!.telephoneManager
    }

    /**
     * Built on first use in onResume, by which point onAttach has set container and onViewCreated
     * has assigned agent.
     */
    private val presenter by lazy {
        AgentInfoPresenter(
            agent = agent,
            telephoneManager = telephoneManager
        )
    }

    private val callButtonListener by lazy {
        View.OnClickListener {
            // Throws if the agent has no id.
            presenter.callToAgent(agent.id!!)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement AgentInfoViewContainer fails at attach time rather than
        // later, when the telephone manager is first needed.
        if (context is AgentInfoViewContainer) {
            container = context
        } else {
            throw IllegalStateException(
                "Context must implement ${AgentInfoViewContainer::class.java.simpleName}"
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument or null parcelable makes requireNotNull throw, so the fragment must
        // be created through withAgent.
        agent = requireNotNull(requireArguments().getParcelable(AGENT_EXTRA))
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentAgentInfoBinding {
        return FragmentAgentInfoBinding.inflate(inflater, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Registering makes the presenter render the agent straight away, so the screen is redrawn
        // on every resume.
        presenter.addListener(this)
        binding.buttonAgentCall.setOnClickListener(callButtonListener)
    }

    override fun onPause() {
        // Unregistering and clearing the click handler stop view updates and outgoing calls while
        // the fragment is paused.
        presenter.removeListener()
        binding.buttonAgentCall.setOnClickListener(null)
        super.onPause()
    }

    override fun onDetach() {
        // Releases the host reference taken in onAttach.
        container = null
        super.onDetach()
    }

    override fun showAgentInitials(initials: String) {
        binding.agentInitials.text = initials
    }

    override fun showAgentName(fullName: String) {
        binding.agentName.text = fullName
    }

    override fun showAvailableStatusAndIcon() {
        binding.agentStatus.text =
            getString(R.string.pre_transfer_agent_available_status)
        binding.statusView.setImageResource(R.drawable.pre_transfer_agent_status_green)
    }

    override fun showAfterCallWorkStatusAndIcon() {
        binding.agentStatus.text =
            getString(R.string.pre_transfer_agent_after_call_work_status)
        binding.statusView.setImageResource(R.drawable.pre_transfer_agent_status_red)
    }

    override fun showAwayStatusAndIcon() {
        binding.agentStatus.text = getString(R.string.pre_transfer_agent_away_status)
        binding.statusView.setImageResource(R.drawable.pre_transfer_agent_status_yellow)
    }

    override fun showBusyStatusAndIcon() {
        binding.agentStatus.text = getString(R.string.pre_transfer_agent_busy_status)
        binding.statusView.setImageResource(R.drawable.pre_transfer_agent_status_red)
    }

    override fun showOfflineStatusAndIcon() {
        binding.agentStatus.text = getString(R.string.pre_transfer_agent_offline_status)
        binding.statusView.setImageResource(R.drawable.pre_transfer_agent_status_gray)
    }

    override fun showUnknownStatusAndIcon() {
        binding.agentStatus.text = getString(R.string.pre_transfer_agent_unknown_status)
        binding.statusView.setImageResource(R.drawable.pre_transfer_agent_status_white)
    }

    override fun screenName(): String {
        return "AgentInfo"
    }

    companion object {

        /**
         * Key under which withAgent stores the agent and onViewCreated reads it back.
         */
        private const val AGENT_EXTRA = "com.jalvifen.agent.agenttoagent.info.extra.AGENT"

        fun withAgent(agent: RemoteAgentViewModel.Agent) =
            AgentInfoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(AGENT_EXTRA, agent)
                }
            }
    }
}
