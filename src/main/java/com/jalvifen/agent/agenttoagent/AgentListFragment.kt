/*
 * Shows the paged list of remote agents and, on tablets, fills the detail pane beside it. When
 * showAgents receives a list, it refreshes the adapter and reselects an agent. It re-attaches the
 * load-more scroll listener only while the presenter says more pages exist, and scrolling then
 * asks the presenter for the next page. Selection is shared through agentListSelectionManager,
 * whose adapter listener is registered in onResume and removed in onPause. Taps and the
 * first-agent callback open agent details through the tablet navigator.
 */
package com.jalvifen.agent.agenttoagent

import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.R
import com.jalvifen.agent.agenttoagent.base.listadapter.AgentToAgentAdapter
import com.jalvifen.agent.agenttoagent.base.listadapter.AgentToAgentAdapter.AgentToAgentClickListener
import com.jalvifen.agent.agenttoagent.base.listadapter.AgentToAgentAdapter.OnSearchAgentClickListener
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.remote.BaseRemoteAgentFragment
import com.jalvifen.agent.remote.RemoteAgentViewModel
import com.jalvifen.agent.remote.RemoteAgentViewModel.Agent
import com.jalvifen.agent.ui.LoadMoreScrollController
import com.jalvifen.agent.ui.LoadMoreScrollController.ScrollDirection

class AgentListFragment : BaseRemoteAgentFragment<AgentToAgentClickListener, AgentToAgentAdapter>() {
    /**
     * Set only by showAgentInfo. While it is null, list updates never open a detail pane.
     */
    private var showFirstAgentDetail: ((Agent?) -> Unit)? = null
    /**
     * Built on first scroll. Its callback asks the presenter for the next page.
     */
    private val scrollController by lazy { LoadMoreScrollController(LOAD_MORE_THRESHOLD) {remoteAgentPresenter.loadMoreAgents()} }
    private val agentListTabletNavigator by lazy { JalvifenAgentListTabletNavigator(requireActivity().supportFragmentManager) }


    override fun agentClickListener(): AgentToAgentClickListener = object : AgentToAgentClickListener {
        override fun onAgentClick(agent: Agent) {
            // On phones a tap only clears the adapter's highlighted selection. Shared selection
            // state and the detail pane are used only on tablets.
            if (!deviceConfigurationProvider.isTablet()) {
                remoteAgentAdapter?.clearSelectedAgent()
                return
            }
            agentListSelectionManager.updateSelectedAgent(agent)
            agentListTabletNavigator.navigateToAgentInfoView(agent)
        }

        override fun onCallClicked(contactAgentId: String) {
            remoteAgentPresenter.callToAgent(contactAgentId)
        }
    }

    private fun searchClickListener(): OnSearchAgentClickListener = object : OnSearchAgentClickListener {
        override fun onSearchAgentClick() {
            remoteAgentPresenter.navigateToAgentSearchView()
        }
    }

    override fun createListAdapter() = AgentToAgentAdapter()

    override fun onResume() {
        super.onResume()
        remoteAgentAdapter?.apply {
            searchAgentClickListener = searchClickListener()
            // Loads only when the adapter is empty, so resuming with agents already shown does not
            // fetch them again.
            if (itemCount == 0) remoteAgentPresenter.loadAgents()
        }

        // Paired with the unregister in onPause, so the adapter hears selection changes only while
        // this fragment is resumed.
        agentListSelectionManager.registerListener(remoteAgentAdapter!!.agentSelectionListener)
    }

    override fun onPause() {
        // After this, only showAgents re-adds the scroll listener, and only while more agents can
        // be loaded.
        binding.agentsList.removeOnScrollListener(onScrollListener)
        agentListSelectionManager.unregisterListener(remoteAgentAdapter!!.agentSelectionListener)
        super.onPause()
    }

    override fun showAgents(agents: List<RemoteAgentViewModel>) {
        val canLoadMore = remoteAgentPresenter.canLoadMore()
        // Removing first keeps the listener from being attached twice when showAgents runs
        // repeatedly, because RecyclerView keeps every listener it is given.
        binding.agentsList.removeOnScrollListener(onScrollListener)
        super.showAgents(agents)
        updateSelectedAgent(agents)
        if (canLoadMore) binding.agentsList.addOnScrollListener(onScrollListener)
    }

    override fun showLoadingMoreAgentsError() {
        CobaltToast.makeErrorText(requireContext(), R.string.loading_more_agents_error, Toast.LENGTH_SHORT).show()
    }

    override fun showLoadingMore() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun hideLoadingMore() {
        binding.progressBar.visibility = View.GONE
    }

    fun showAgentInfo() {
        showFirstAgentDetail = { agent ->
            agent?.let {
                agentListSelectionManager.updateSelectedAgent(it)
                agentListTabletNavigator.navigateToAgentInfoView(it)
            }
        }
    }

    override fun showAgentUnavailableErrorMessage() {
        CobaltToast.makeText(requireContext(), R.string.pre_call_agent_unavailable_error_message, Toast.LENGTH_SHORT)
            .show()
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

        // Asks the scroll controller to load more agents as the list is scrolled
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val controller = scrollController
            val layoutManager = agentListLayoutManager!!
            val direction = ScrollDirection.SCROLL_DOWN
            if (direction == ScrollDirection.SCROLL_DOWN) {
                // Passes whether the list can still scroll down, the total item count and the last
                // visible position.
                controller.onScrollDown(
                    recyclerView.canScrollVertically(1),
                    layoutManager.itemCount,
                    layoutManager.findLastVisibleItemPosition()
                )
            } else {
                controller.onScrollUp(
                    recyclerView.canScrollVertically(-1),
                    layoutManager.findFirstVisibleItemPosition()
                )
            }
        }
    }

    private fun updateSelectedAgent(agentList: List<RemoteAgentViewModel>) {
        // A selection the adapter already holds wins, so a refreshed list keeps the user's choice.
        // Otherwise the first Agent entry is used and other view model types are skipped. Example:
        // with no selection and a list of a non-Agent entry followed by agents A and B, A is
        // picked. An empty list gives null, which the tablet callback ignores.
        val selectedAgent = if (remoteAgentAdapter?.getSelectedAgent() != null) {
            remoteAgentAdapter?.getSelectedAgent() as Agent
        } else {
            val firstAgent = agentList.firstOrNull { agent -> agent is Agent } as Agent?
            firstAgent
        }
        showFirstAgentDetail?.invoke(selectedAgent)
    }

    override fun isToShowRemainingCount() = false

    override fun isToShowSearchBox() = true

    override fun screenName() = "AddressBookAgentList"

    companion object {
        private const val LOAD_MORE_THRESHOLD = 3
    }
}
