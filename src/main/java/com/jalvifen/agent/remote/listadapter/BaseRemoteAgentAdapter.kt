/*
 * Backs a RecyclerView of agent rows and other row kinds, with view types and holders supplied by
 * a subclass's factory. The adapter keeps the current list and one selected agent, matched to rows
 * by id rather than position, so the selection carries over to a new list whose agents have moved.
 * Selection changes store the agent, tell clickListener, then rebind rows.
 */
package com.jalvifen.agent.remote.listadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.remote.BaseRemoteAgentViewHolder
import com.jalvifen.agent.remote.RemoteAgentViewModel

abstract class BaseRemoteAgentAdapter<T : BaseRemoteAgentAdapter.OnAgentClickListener> :
    RecyclerView.Adapter<BaseRemoteAgentViewHolder<RemoteAgentViewModel>>() {

    protected var agentsList: List<RemoteAgentViewModel> = emptyList()

    private var agentSelected: RemoteAgentViewModel.Agent? = null
    protected fun getAgentSelected() = agentSelected
    protected fun setAgentSelected(agentSelected: RemoteAgentViewModel.Agent?) {
        this.agentSelected = agentSelected
    }

    var clickListener: T? = null

    /**
     * Tells a row whether its agent is the selected one by comparing ids; it reads agentSelected
     * on each call, so it stays current after selection changes.
     */
    protected val listItemInnerCallback: (RemoteAgentViewModel.Agent) -> Boolean = {
        agentSelected?.id == it.id
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseRemoteAgentViewHolder<RemoteAgentViewModel> {
        // The cast is unchecked; the factory returns holders for different row kinds behind one
        // generic type.
        return viewHolderFactory.createViewHolder(parent, viewType) as BaseRemoteAgentViewHolder<RemoteAgentViewModel>
    }

    override fun getItemViewType(position: Int): Int {
        return viewHolderFactory.type(agentsList[position])
    }

    override fun onBindViewHolder(
        holder: BaseRemoteAgentViewHolder<RemoteAgentViewModel>,
        position: Int
    ) {
        holder.bind(agentsList[position])
    }

    override fun getItemCount(): Int = agentsList.size

    protected abstract val viewHolderFactory: RemoteAgentViewHolderFactory

    /**
     * Matches by id, like the row highlight. It gives NO_POSITION when nothing is selected or no
     * item matches.
     */
    fun getSelectedAgentPosition() =
        agentSelected?.let { selected ->
            agentsList.indexOfFirst { it is RemoteAgentViewModel.Agent && it.id == selected.id }
        } ?: RecyclerView.NO_POSITION

    fun getSelectedAgent() = agentSelected

    /**
     * The position must be in range and hold an Agent, or the index or cast throws. The old
     * position is looked up before agentSelected changes; done after, it would find the new row.
     * Moving from row 2 to row 5 rebinds rows 2 and 5.
     */
    fun setSelectedAgent(selectedAgentPosition: Int) {
        if (selectedAgentPosition != RecyclerView.NO_POSITION) {
            val agent = agentsList[selectedAgentPosition] as RemoteAgentViewModel.Agent
            val previousPosition = getSelectedAgentPosition()
            agentSelected = agent
            clickListener?.onAgentClick(agent)
            // The previous and the new rows are rebound here.
            if (previousPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(previousPosition)
            }
            notifyItemChanged(selectedAgentPosition)
        }
    }

    /**
     * No row is notified, so bound rows keep their highlight until they are next rebound.
     */
    fun clearSelectedAgent() {
        agentSelected = null
    }

    open fun setAgents(agents: List<RemoteAgentViewModel>) {
        this.agentsList = agents
        notifyDataSetChanged()
    }

    /**
     * Unlike setSelectedAgent, every row is rebound here.
     */
    fun onAgentClick(agent: RemoteAgentViewModel.Agent) {
        agentSelected = agent
        clickListener?.onAgentClick(agent)
        notifyDataSetChanged()
    }

    interface OnAgentClickListener {
        fun onAgentClick(agent: RemoteAgentViewModel.Agent)
    }
}
