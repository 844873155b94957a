/*
 * Lists remote agents as transfer targets and passes the tapped agent, with a blind-transfer flag,
 * to the presenter. The flag comes from the arguments set by the factory and is read in
 * onViewCreated, which then asks the presenter to load agents. The selected row position is saved
 * across recreation and applied to the adapter again whenever agents are shown.
 */
package com.jalvifen.agent.transfer.agent

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.jalvifen.agent.remote.BaseRemoteAgentFragment
import com.jalvifen.agent.remote.RemoteAgentAdapter
import com.jalvifen.agent.remote.RemoteAgentViewModel
import com.jalvifen.agent.remote.listadapter.BaseRemoteAgentAdapter

internal class PreTransferAgentFragment : BaseRemoteAgentFragment<BaseRemoteAgentAdapter.OnAgentClickListener, RemoteAgentAdapter>() {

    companion object {
        private const val LIST_SELECTED_KEY = "remote_agent_list_selected"
        private const val IS_BLIND_TRANSFER = "IS_BLIND_TRANSFER"
        /**
         * Factory that stores the blind-transfer flag in the arguments bundle that onViewCreated
         * reads back.
         */
        fun isBlindTransfer(isBlindTransfer: Boolean): PreTransferAgentFragment {
            return PreTransferAgentFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(IS_BLIND_TRANSFER, isBlindTransfer)
                }
            }
        }
    }

    override fun screenName(): String {
        return "PreTransferAgent"
    }

    private var selectedItemSavedState: Int? = null
    private var isBlindTransfer = false


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to false when no arguments were set; getBoolean also yields false when the
        // key is absent.
        isBlindTransfer = arguments?.getBoolean(IS_BLIND_TRANSFER) ?: false
        remoteAgentPresenter.loadAgents()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a saved bundle, getInt returns the stored position, or 0 if the key is missing;
        // without one it becomes NO_POSITION, so the field is never null after onCreate.
        selectedItemSavedState = savedInstanceState?.getInt(LIST_SELECTED_KEY)
                ?: RecyclerView.NO_POSITION
    }

    override fun agentClickListener(): BaseRemoteAgentAdapter.OnAgentClickListener {
        return object : BaseRemoteAgentAdapter.OnAgentClickListener {
            override fun onAgentClick(agent: RemoteAgentViewModel.Agent) {
                remoteAgentPresenter.onAgentSelected(agent,isBlindTransfer)
            }
        }
    }

    /**
     * Show all the agents available
     */
    override fun showAgents(agents: List<RemoteAgentViewModel>) {
        super.showAgents(agents)
        // The saved position is never null after onCreate, so this always runs, passing
        // NO_POSITION when nothing was saved.
        selectedItemSavedState?.let {
            val position = it
            // Requires the base class to have created the adapter before agents are shown.
            remoteAgentAdapter!!.setSelectedAgent(position)
        }
    }

    /**
     * Stores NO_POSITION when no adapter exists yet, matching the default that onCreate restores.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // save selected item
        outState.putInt(LIST_SELECTED_KEY, remoteAgentAdapter?.getSelectedAgentPosition() ?: RecyclerView.NO_POSITION)
        super.onSaveInstanceState(outState)

    }

    override fun isToShowRemainingCount(): Boolean {
        return true
    }

    override fun isToShowSearchBox(): Boolean {
        return false
    }

    override fun createListAdapter(): RemoteAgentAdapter {
        return RemoteAgentAdapter()
    }

}
