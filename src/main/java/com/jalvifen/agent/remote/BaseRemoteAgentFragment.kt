/*
 * Shows a list of remote agents in a pre-transfer tab. A lazily built RemoteAgentPresenter holds
 * the data and transfer logic, and it pushes state back through the RemoteAgentView callbacks,
 * which this class renders. The host context must implement RemoteAgentViewContainer: onAttach
 * stores it, and every manager is read from it on first use. Subclasses supply the adapter, its
 * click listener and two display flags. The presenter, click and refresh listeners are bound in
 * onResume and unbound in onPause, and the list scroll position is kept in savedState across view
 * and instance recreation until the next showAgents applies it.
 */
package com.jalvifen.agent.remote

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.agenttoagent.AgentListSelectionManager
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorState
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.databinding.FragmentPreTransferAgentBinding
import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.remote.listadapter.BaseRemoteAgentAdapter
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.transfer.TransferManager
import com.jalvifen.agent.transfer.pretransfer.PreTransferScreenType
import com.jalvifen.agent.transfer.pretransfer.PreTransferTabView

/**
 * E is the listener type that adapter T accepts, so the result of agentClickListener can be
 * assigned to the adapter's clickListener without a cast.
 */
abstract class BaseRemoteAgentFragment<E : BaseRemoteAgentAdapter.OnAgentClickListener, T : BaseRemoteAgentAdapter<E>> :
    BaseFragment<FragmentPreTransferAgentBinding>(),
    RemoteAgentView,
    PreTransferTabView {

    companion object {
        /**
         * Key that onSaveInstanceState uses to store the list's LinearLayoutManager state and that
         * onCreate uses to read it back.
         */
        private const val LIST_SCROLL_KEY = "remote_agent_list_scroll"
    }

    abstract fun createListAdapter(): T
    /**
     * Both flags are read once, when remoteAgentPresenter is first built, so later changes in
     * their answers never reach the presenter.
     */
    abstract fun isToShowSearchBox(): Boolean
    abstract fun isToShowRemainingCount(): Boolean
    abstract fun agentClickListener(): E

    /**
     * Both are set in onViewCreated and nulled in onDestroyView; onResume, onPause and showAgents
     * dereference them with !!, so those must run only while the view exists.
     */
    var remoteAgentAdapter: T? = null
    var agentListLayoutManager: LinearLayoutManager? = null

    private var container: RemoteAgentViewContainer? = null
    /**
     * Each manager resolves container on first access and caches it; reading one before onAttach
     * throws, and the cached value outlives onDetach clearing container.
     */
    private val remoteAgentManager: RemoteAgentManager by lazy { container!!.remoteAgentManager }
    private val transferManager: TransferManager by lazy { container!!.transferManager }
    private val telephoneManager: TelephoneManager by lazy { container!!.telephoneManager }
    private val navigator: Navigator by lazy { container!!.navigator }
    private val mainDispatcher: Dispatcher by lazy { container!!.mainDispatcher }

    val deviceConfigurationProvider: DeviceConfigurationProvider by lazy { container!!.deviceConfigurationProvider }
    val agentListSelectionManager: AgentListSelectionManager by lazy { container!!.agentListSelectionManager }

    /**
     * Built on first use, normally the addListener call in onResume, so the managers and flags
     * must be available by then.
     */
    val remoteAgentPresenter by lazy {
        RemoteAgentPresenter(
            remoteAgentManager,
            transferManager,
            telephoneManager,
            navigator,
            mainDispatcher,
            isToShowSearchBox(),
            isToShowRemainingCount()
        )
    }

    /**
     * Kept lazy so the same listener instance is reattached on every resume instead of a new one
     * each time.
     */
    private val transferButtonListener by lazy {
        android.view.View.OnClickListener {
            remoteAgentPresenter.transferToAgent()
        }
    }

    private val swipeListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            remoteAgentPresenter.refreshAgents()
        }
    }

    // Scroll position of the agents list, restored once the agents are shown
    private var savedState: LinearLayoutManager.SavedState? = null

    override val type: PreTransferScreenType = PreTransferScreenType.AGENT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A value found in the bundle wins; without a bundle or key the current field value is
        // kept.
        savedState = savedInstanceState?.getParcelable<LinearLayoutManager.SavedState>(LIST_SCROLL_KEY) ?: savedState
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RemoteAgentViewContainer) {
            container = context
        } else {
            // Failing here surfaces a wrong host at attach time instead of at the first lazy
            // manager lookup.
            throw IllegalStateException("Context must implement ${RemoteAgentViewContainer::class.java.simpleName}")
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh adapter and layout manager are created for each new view because onDestroyView
        // discards the previous ones.
        remoteAgentAdapter = createListAdapter()
        agentListLayoutManager = LinearLayoutManager(context)
        binding.agentsList.layoutManager = agentListLayoutManager
        binding.agentsList.adapter = remoteAgentAdapter
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPreTransferAgentBinding {
        return FragmentPreTransferAgentBinding.inflate(inflater, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The presenter can call back into this view only between onResume and onPause, when
        // binding and the adapter exist.
        remoteAgentPresenter.addListener(this)
        remoteAgentAdapter!!.clickListener = agentClickListener()
        binding.buttonAgentTransfer.setOnClickListener(transferButtonListener)
        binding.swipeRefresh.setOnRefreshListener(swipeListener)
    }

    override fun onPause() {
        remoteAgentPresenter.removeListener()
        remoteAgentAdapter!!.clickListener = null
        binding.buttonAgentTransfer.setOnClickListener(null)
        binding.swipeRefresh.setOnRefreshListener(null)
        super.onPause()
    }

    override fun onDestroyView() {
        remoteAgentAdapter = null
        agentListLayoutManager = null
        // Reads the layout manager from binding.agentsList because the field was nulled just
        // above; the captured scroll state waits in savedState for the next view.
        savedState = binding.agentsList.layoutManager?.onSaveInstanceState() as? LinearLayoutManager.SavedState
        super.onDestroyView()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // While the view exists the live scroll state is saved; after onDestroyView the layout
        // manager is null, so the state captured there is saved instead.
        outState.putParcelable(LIST_SCROLL_KEY, agentListLayoutManager?.onSaveInstanceState() ?: savedState)
        super.onSaveInstanceState(outState)
    }

    override fun showLoading() {
        binding.loadingOrError.update(CobaltFullscreenLoadingErrorState.Loading())
    }

    override fun hideLoadingAndErrors() {
        binding.loadingOrError.update(CobaltFullscreenLoadingErrorState.Hidden)
        // Also stops the spinner that a pull-to-refresh gesture started.
        binding.swipeRefresh.isRefreshing = false
    }

    override fun showAgents(agents: List<RemoteAgentViewModel>) {
        remoteAgentAdapter!!.setAgents(agents)
        // Restoring after setAgents lets the position apply to the new items; clearing savedState
        // keeps later refreshes from jumping back to it.
        savedState?.let {
            agentListLayoutManager!!.onRestoreInstanceState(it)
            savedState = null
        }
        binding.agentsList.visibility = android.view.View.VISIBLE
    }

    override fun hideAgentsList() {
        binding.agentsList.visibility = android.view.View.GONE
    }

    override fun showNoInternetError() {
        binding.loadingOrError.update(
            CobaltFullscreenLoadingErrorState.NetworkError(
                onRetry = {
                    remoteAgentPresenter.loadAgents()
                }
            )
        )
    }

    override fun showGenericError() {
        binding.loadingOrError.update(
            CobaltFullscreenLoadingErrorState.Error(
                onRetry = { remoteAgentPresenter.loadAgents() }
            )
        )
    }

    override fun showEmptyAgentsListWarning() {
        // The empty-list state reuses the Error state with its own title, description and image
        // and no retry action.
        binding.loadingOrError.update(
            CobaltFullscreenLoadingErrorState.Error(
                title = R.string.fragment_pre_transfer_agent_list_empty,
                description = R.string.fragment_pre_transfer_agent_list_empty_description,
                imageResource = R.drawable.ic_empty_search
            )
        )
    }

    override fun showTransferButton() {
        binding.transferAgentContainer.visibility = android.view.View.VISIBLE
    }

    override fun hideTransferButton() {
        binding.transferAgentContainer.visibility = android.view.View.GONE
    }

    override fun showLoadingMore() {
    }

    override fun hideLoadingMore() {
    }

    override fun showLoadingMoreAgentsError() {
    }

    override fun applyFadeOutToScreen() {
        // VISIBLE and GONE are handed to the listener, which applies them to the overlay; nothing
        // happens if no listener is set.
        this.fadeListener?.invoke(android.view.View.VISIBLE)
    }

    override fun disableFadeOutToScreen() {
        this.fadeListener?.invoke(android.view.View.GONE)
    }

    override fun showTransferButtonLoading() {
        binding.buttonAgentTransfer.showLoading()
    }

    override fun hideTransferButtonLoading() {
        binding.buttonAgentTransfer.hideLoading()
    }

    override fun showTransferErrorMessage() {
        CobaltToast.makeErrorText(
            requireContext(),
            R.string.transfer_start_error_message,
            Snackbar.LENGTH_LONG
        ).show()
    }

    override fun showAgentUnavailableErrorMessage() {
    }

    override fun showDisconnectedMessage() {
        CobaltToast.makeInfoText(
            requireContext(),
            R.string.contact_disconnected_error,
            Snackbar.LENGTH_LONG
        ).show()
    }

    override fun clearSelectedAgent() {
        // Uses ?. so the call does nothing once onDestroyView has cleared the adapter.
        remoteAgentAdapter?.clearSelectedAgent()
    }

    override fun showBlindTransferSuccessMessage() {
        CobaltToast.makeSuccessTextGreen(
            requireContext(),
            R.string.call_transferred_message,
            Snackbar.LENGTH_LONG
        ).show()
    }

    // Receives the visibility to apply to the fade-out overlay
    private var fadeListener: ((visibility: Int) -> Unit)? = null

    /**
     * Replaces any listener set earlier; only one is held.
     */
    fun setOnFadeListener(fadeListener: (visibility: Int) -> Unit) {
        this.fadeListener = fadeListener
    }
}
