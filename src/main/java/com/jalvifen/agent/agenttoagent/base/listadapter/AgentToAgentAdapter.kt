/*
 * List adapter for choosing an agent to call. A call tap stores that contact's id and redraws
 * every row, so view holders can disable call buttons while the call starts. A new agent list from
 * setAgents clears the id. The view holder factory gets suppliers for the search term and the
 * stored id, so rows read current values at bind time. agentSelectionListener marks the agent from
 * a LOADED state as selected and redraws.
 */
package com.jalvifen.agent.agenttoagent.base.listadapter

import com.jalvifen.agent.remote.RemoteAgentViewModel
import com.jalvifen.agent.remote.listadapter.BaseRemoteAgentAdapter
import com.jalvifen.agent.remote.listadapter.RemoteAgentViewHolderFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

class AgentToAgentAdapter :
    BaseRemoteAgentAdapter<AgentToAgentAdapter.AgentToAgentClickListener>() {

    private var searchTerm = ""
    var callClickContactId: String? = null
    var searchAgentClickListener: OnSearchAgentClickListener? = null
    /**
     * A lambda, not a copy, so the factory built once still reads each later value of
     * callClickContactId.
     */
    private val callContactId: () -> String? = { callClickContactId }

    /**
     * View holder factory used to render proper view holder based on
     * item type.
     *
     * @return AgentToAgentListViewHolderFactoryImpl
     */
    override val viewHolderFactory: RemoteAgentViewHolderFactory by lazy {
        // Built on first access; searchAgentClickListener is captured then, so later changes to it
        // do not reach the factory. The search term is read at bind time.
        AgentToAgentListViewHolderFactoryImpl(
                listItemInnerCallback,
                object : AgentToAgentClickListener {
                    override fun onCallClicked(contactAgentId: String) {
                        // The id is stored and rows redrawn before the outer listener runs, and
                        // this happens even when clickListener is null.
                        disableAllCallButtons(contactAgentId)
                        clickListener?.onCallClicked(contactAgentId)
                    }
                    override fun onAgentClick(agent: RemoteAgentViewModel.Agent) {
                        this@AgentToAgentAdapter.onAgentClick(agent)
                    }
                },
                { searchTerm },
                searchAgentClickListener,
                callContactId
        )
    }

    val agentSelectionListener: StateListener<RemoteAgentViewModel.Agent> =
            object : StateListener<RemoteAgentViewModel.Agent> {
                override fun onStateUpdate(state: State<RemoteAgentViewModel.Agent>) {
                    // Any state other than LOADED is ignored, so the current selection stays as it
                    // is.
                    if (state.name == State.Name.LOADED) {
                        setAgentSelected(state.value)
                        notifyDataSetChanged()
                    }
                }
            }

    /**
     * Nothing is redrawn here, so the new term shows only when rows are next bound.
     */
    fun setSearchTerm(term: String) {
        searchTerm = term
    }

    /**
     * The stored call id is cleared before the list is replaced, so the rows of the new list bind
     * with call buttons enabled.
     */
    override fun setAgents(agents: List<RemoteAgentViewModel>) {
        enableAllCallButtons()
        super.setAgents(agents)
    }

    private fun disableAllCallButtons(contactAgentId: String) {
        callClickContactId = contactAgentId
        notifyDataSetChanged()
    }

    private fun enableAllCallButtons() {
        callClickContactId = null
        notifyDataSetChanged()
    }

    interface AgentToAgentClickListener : BaseRemoteAgentAdapter.OnAgentClickListener {
        fun onCallClicked(contactAgentId: String)
    }

    interface OnSearchAgentClickListener {
        fun onSearchAgentClick()
    }
}
