/*
 * Hosts the agent list in its list pane and requires its activity to supply the device
 * configuration. onAttach must run before agentListFragment is first read, because building that
 * fragment reads the container to decide whether to turn on the tablet detail callback.
 */
package com.jalvifen.agent.agenttoagent

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.databinding.FragmentAgentListMasterDetailBinding

class AgentListMasterDetailFragment : WhitelistNavigatorFragment<FragmentAgentListMasterDetailBinding>() {
    private var container: AgentListMasterDetailContainer? = null

    private val agentListFragment by lazy {
        AgentListFragment().apply {
            if (container!!.deviceConfigurationProvider.isTablet()) {
                showAgentInfo()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails early if the host lacks the contract; otherwise the lazy list fragment would hit a
        // null container.
        if (context !is AgentListMasterDetailContainer) {
            throw IllegalStateException(
                "Context must implement ${AgentListMasterDetailContainer::class.java.simpleName}"
            )
        }
        container = context
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentAgentListMasterDetailBinding.inflate(inflater, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation. After recreation the child manager restores the list
        // fragment itself, and replacing it again would add a second instance.
        if(savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.listContainer, agentListFragment)
                .commit()
        }
    }

    override fun screenName(): String = ""
    override fun trackScreenName(): Boolean = false
}
