/*
 * Maps list items to view types and creates the matching view holders, using the layout resource
 * id as the view type. type sends agents to the agent row layout and search entries to the search
 * row layout, and throws for RemainingCount. createViewHolder turns those ids back into
 * AgentToAgentViewHolder or SearchAgentViewHolder and throws for any other id. The search term and
 * call contact id are passed as functions, so holders read the adapter's current values each time
 * they bind instead of values fixed when the factory was built.
 */
package com.jalvifen.agent.agenttoagent.base.listadapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemAgentListBinding
import com.jalvifen.agent.databinding.ItemBaseListSearchBinding
import com.jalvifen.agent.remote.BaseRemoteAgentViewHolder
import com.jalvifen.agent.remote.RemoteAgentViewModel
import com.jalvifen.agent.remote.SearchAgentViewHolder
import com.jalvifen.agent.remote.listadapter.RemoteAgentViewHolderFactory

class AgentToAgentListViewHolderFactoryImpl(
    private val listItemInnerCallback: (RemoteAgentViewModel.Agent) -> Boolean,
    private val clickListener: AgentToAgentAdapter.AgentToAgentClickListener?,
    private val searchTerm: () -> String,
    private val searchAgentClickListener: AgentToAgentAdapter.OnSearchAgentClickListener?,
    private val callContactId: () -> String?
) : RemoteAgentViewHolderFactory {

    /**
     * Based on given [RemoteAgentViewModel] instance returns the layout id to be used when
     * creating implementation of [BaseRemoteAgentViewHolder]
     *
     * @param item [RemoteAgentViewModel]
     * @return Int layout id
     */
    override fun type(item: RemoteAgentViewModel): Int = when (item) {
        is RemoteAgentViewModel.Agent -> R.layout.item_agent_list
        is RemoteAgentViewModel.RemainingCount -> throw UnsupportedOperationException("Remaining count not supported in Agent to Agent")
        is RemoteAgentViewModel.SearchAgent -> R.layout.item_base_list_search
    }

    /**
     * Based on the given layout id returns the view holder implementation
     * of [BaseRemoteAgentViewHolder]
     *
     * @param parent parent [ViewGroup]
     * @param type layout id returned by [type]
     * @return BaseRemoteAgentViewHolder
     */
    override fun createViewHolder(parent: ViewGroup, type: Int): BaseRemoteAgentViewHolder<*> =
        when (type) {
            // The agent row gets the click callbacks and both suppliers; its binding is wrapped so
            // the holder also reaches the call progress and call icon views.
            R.layout.item_agent_list -> AgentToAgentViewHolder(
                agentBinding = createAgentViewBinding(parent),
                listItemInnerCallback = listItemInnerCallback,
                clickListener = clickListener,
                searchTerm = searchTerm,
                callContactId = callContactId
            )
            // The search row is inflated with attachToParent false because the RecyclerView
            // attaches it; a null searchAgentClickListener is passed through unchanged.
            R.layout.item_base_list_search -> SearchAgentViewHolder(
                binding = ItemBaseListSearchBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                clickListener = searchAgentClickListener
            )
            else -> throw IllegalStateException("Unsupported RemoteAgentViewModel in AgentToAgentList.")
        }

    /**
     * Inflates the agent row unattached and wraps it in the adapter type that
     * RemoteAgentViewBinding users expect.
     */
    private fun createAgentViewBinding(parent: ViewGroup): AgentToAgentViewBinding =
        AgentToAgentViewBinding(
            ItemAgentListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
}
