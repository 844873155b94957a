/*
 * Drives a screen that lists remote agents and transfers the current call to the agent picked from
 * it. Three lazily created listeners turn state updates from the agent, transfer and telephone
 * managers into view calls, run through the dispatcher. addListener registers them and
 * removeListener unregisters them. refreshAgents and loadMoreAgents set flags that the next
 * LOADING or IDLE update reads and clears, so the view can tell a first load from a refresh or a
 * paged load. transferToAgent acts only after onAgentSelected has stored an agent.
 */
package com.jalvifen.agent.remote

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.agenttoagent.AgentUnavailableForCallError
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.information.NormalCallInformation.TransferInformation
import com.jalvifen.agent.telephone.transfer.Transfer
import com.jalvifen.agent.telephone.transfer.TransferManager

class RemoteAgentPresenter(
    private val remoteAgentManager: RemoteAgentManager,
    private val transferManager: TransferManager,
    private val telephoneManager: TelephoneManager,
    private val navigator: Navigator,
    private val dispatcher: Dispatcher,
    private val isToShowSearchBox: Boolean,
    private val isToShowRemainingCount: Boolean,
) : BasePresenter<RemoteAgentView>() {

    /**
     * Set on each LOADED update from whether the list carried a next page URL.
     */
    private var canLoadMore: Boolean = false
    /**
     * One-shot flags: they are set by loadMoreAgents or refreshAgents and cleared by the next
     * LOADING or IDLE update.
     */
    private var isLoadingMore: Boolean = false
    private var isRefreshing: Boolean = false
    /**
     * Keeps the value isLoadingMore had when it was cleared, because by the time an ERROR arrives
     * the live flag is already false.
     */
    private var wasLoadingMore: Boolean = false
    private var isBlindTransfer: Boolean = false
    /**
     * Stays null until onAgentSelected runs, and transferToAgent does nothing while it is null.
     */
    private var remoteAgent: RemoteAgentViewModel.Agent? = null

    private val remoteAgentManagerListener by lazy {
        object : StateListener<RemoteAgentList> {

            override fun onStateUpdate(state: State<RemoteAgentList>) {
                dispatcher.dispatch {
                    when (state.name) {

                        // Only a first load hides the list behind the full spinner. After
                        // loadMoreAgents, isLoadingMore is true, so only the inline indicator
                        // shows and the list stays visible. Both flags then reset, so a later
                        // plain load shows the spinner again.
                        State.Name.LOADING, State.Name.IDLE -> {
                            if (!isRefreshing && !isLoadingMore) {
                                view?.showLoading()
                                view?.hideAgentsList()
                            }
                            if (isLoadingMore) {
                                view?.showLoadingMore()
                            }
                            wasLoadingMore = isLoadingMore
                            isRefreshing = false
                            isLoadingMore = false
                        }

                        State.Name.LOADED -> {
                            // A LOADED state is expected to carry a value; if it does not, the !!
                            // throws.
                            val remoteAgentList = state.value!!
                            setLoadMore(remoteAgentList.nextPageUrl)
                            // A null list counts as empty and shows the warning instead of rows.
                            if (remoteAgentList.remoteAgentList.isNullOrEmpty()) {
                                view?.hideAgentsList()
                                view?.showEmptyAgentsListWarning()
                            } else {
                                view?.hideLoadingMore()
                                view?.hideLoadingAndErrors()
                                // Rows go in order: the optional search row, one row per agent,
                                // then a count row only when remainingCount is above zero. For
                                // example, 3 agents with remainingCount 5 and both options on give
                                // 5 rows.
                                val agentViewModelsList = mutableListOf<RemoteAgentViewModel>()
                                if (isToShowSearchBox){
                                    agentViewModelsList.add(RemoteAgentViewModel.SearchAgent)
                                }
                                agentViewModelsList.addAll(convertAgentListToViewModels(remoteAgentList.remoteAgentList))
                                if (isToShowRemainingCount && remoteAgentList.remainingCount > 0){
                                    agentViewModelsList.add(RemoteAgentViewModel.RemainingCount(remoteAgentList.remainingCount))
                                }
                                view?.showAgents(
                                    agentViewModelsList
                                )
                            }
                        }

                        State.Name.ERROR -> {
                            val error = state.error!!
                            // The last started load tells whether the failure happened while loading more agents
                            if (!wasLoadingMore) {
                                view?.hideAgentsList()
                                // If the failed load was not a paged load, the list is hidden and
                                // the error is split into network and generic messages.
                                if (error.isNetwork()) {
                                    view?.showNoInternetError()
                                } else {
                                    view?.showGenericError()
                                }
                            } else {
                                // If a paged load fails, the list already shown stays and only the
                                // paging error appears.
                                view?.showLoadingMoreAgentsError()
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    private fun convertAgentListToViewModels(agentsList: List<RemoteAgent>) =
        agentsList.map { RemoteAgentViewModel.Agent(it) }

    private val transferManagerListener by lazy {
        object : StateListener<Transfer> {
            override fun onStateUpdate(state: State<Transfer>) {
                dispatcher.dispatch {
                    when (state.name) {
                        // While a transfer is being set up, the screen fades and the transfer
                        // button shows a spinner.
                        State.Name.LOADING -> {
                            view?.applyFadeOutToScreen()
                            view?.showTransferButtonLoading()
                        }
                        State.Name.LOADED -> {
                            val transfer = state.value!!
                            view?.disableFadeOutToScreen()
                            view?.hideTransferButtonLoading()
                            // The transfer's own type picks the handler, not the isBlindTransfer
                            // chosen at selection.
                            if (transfer.isBlindTransfer()) {
                                blindTransfer(transfer)
                            } else {
                                warmTransfer(transfer)
                            }
                        }
                        // On failure the selection and button are cleared and the agent list is
                        // reloaded, so the user picks again from fresh data.
                        State.Name.ERROR -> {
                            view?.clearSelectedAgent()
                            view?.hideTransferButton()
                            view?.showTransferErrorMessage()
                            loadAgents()
                            view?.disableFadeOutToScreen()
                            view?.hideTransferButtonLoading()
                        }
                        else -> {}
                    }
                }
            }

        }
    }

    /**
     * For a blind transfer, only COMPLETED gives feedback; other states change nothing on screen.
     */
    private fun blindTransfer(transfer: Transfer) {
        if (transfer.state == TransferInformation.State.COMPLETED) {
            view?.showBlindTransferSuccessMessage()
        }
    }

    /**
     * Ringing opens the on-transfer screen, while completed and interrupted both return to the
     * on-call screen. A failed transfer stays on this screen with an error; any other state is
     * ignored.
     */
    private fun warmTransfer(transfer: Transfer) {
        when (transfer.state) {
            TransferInformation.State.RINGING -> {
                navigator.navigateToOnTransferView()
            }
            TransferInformation.State.COMPLETED -> {
                navigator.navigateToOnCallView()
            }
            TransferInformation.State.FAILED -> {
                view?.showTransferErrorMessage()
            }
            TransferInformation.State.INTERRUPTED -> {
                view?.showDisconnectedMessage()
                navigator.navigateToOnCallView()
            }
            else -> {}
        }
    }

    private val telephoneManagerListener by lazy {
        object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) {
                // The check runs before dispatching, so every other telephone update, including
                // other errors, is dropped here.
                if (state.name == State.Name.ERROR && state.error is AgentUnavailableForCallError) {
                    dispatcher.dispatch {
                        view?.showAgentUnavailableErrorMessage()
                        view?.clearSelectedAgent()
                        loadAgents()
                    }
                }
            }

        }
    }

    /**
     * The view is attached through super first, so updates reaching the listeners have a view to
     * act on.
     */
    override fun addListener(view: RemoteAgentView) {
        super.addListener(view)
        remoteAgentManager.registerListener(remoteAgentManagerListener)
        transferManager.registerListener(transferManagerListener)
        telephoneManager.registerListener(telephoneManagerListener)
    }

    /**
     * Listeners are detached before the view. View calls use safe calls, so an update after
     * detaching does nothing.
     */
    override fun removeListener() {
        remoteAgentManager.unregisterListener(remoteAgentManagerListener)
        transferManager.unregisterListener(transferManagerListener)
        telephoneManager.unregisterListener(telephoneManagerListener)
        super.removeListener()
    }

    fun loadAgents() {
        remoteAgentManager.loadAgents()
    }

    /**
     * Marks the load as a refresh so the LOADING update keeps the current list on screen.
     */
    fun refreshAgents() {
        isRefreshing = true
        remoteAgentManager.loadAgents()
    }

    /**
     * Uses the transfer type stored at selection. The !! throws if the selected agent has a null
     * id.
     */
    fun transferToAgent() {
        if (isBlindTransfer) {
            remoteAgent?.let {
                transferManager.blindTransferToAgent(it.id!!)
            }
        } else {
            remoteAgent?.let {
                transferManager.warmTransferToAgent(it.id!!)
            }
        }
    }

    fun onAgentSelected(remoteAgent: RemoteAgentViewModel.Agent, isBlindTransfer: Boolean) {
        this.remoteAgent = remoteAgent
        this.isBlindTransfer = isBlindTransfer
        view?.showTransferButton()
    }

    /**
     * Marks the load as paged so LOADING shows the inline indicator and a later ERROR shows the
     * paging error.
     */
    fun loadMoreAgents() {
        isLoadingMore = true
        remoteAgentManager.loadMoreAgents()
    }

    /**
     * A null next page URL means the last page has been loaded.
     */
    private fun setLoadMore(nextPageUrl: String?) {
        canLoadMore = nextPageUrl != null
    }

    fun canLoadMore(): Boolean {
        return canLoadMore
    }

    fun navigateToAgentSearchView() {
        navigator.navigateToAgentSearchView()
    }

    /**
     * If the agent cannot take the call, the failure arrives later through
     * telephoneManagerListener as an AgentUnavailableForCallError.
     */
    fun callToAgent(contactAgentId: String) {
        telephoneManager.callToAgent(contactAgentId)
    }
}
