/*
 * Turns state updates from a ring group manager and a transfer manager into calls on a
 * RingGroupView and the navigator, and starts loads and transfers when the user acts. Both
 * listeners are registered when a view is attached and unregistered when it is removed. Each
 * update is handed to the dispatcher before it touches the view. The selected ring group is kept
 * from onRingGroupSelected until transferToRingGroup, and isBlindTransfer, fixed at construction,
 * decides which kind of transfer is requested.
 */
package com.jalvifen.agent.transfer.ringgroup

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.information.NormalCallInformation.TransferInformation
import com.jalvifen.agent.telephone.transfer.Transfer
import com.jalvifen.agent.telephone.transfer.TransferManager

/**
 * Presenter MVP implementation for logic about RingGroups.
 * This will provide decision logic for view interaction based on the state provided.
 */
class RingGroupPresenter internal constructor(
    private val ringGroupManager: RingGroupManager,
    private val transferManager: TransferManager,
    private val navigator: Navigator,
    private val dispatcher: Dispatcher,
    private val isBlindTransfer: Boolean
) : BasePresenter<RingGroupView>() {

    /**
     * Set only by onRingGroupSelected; while it is null, transferToRingGroup does nothing.
     */
    private var ringGroup: RingGroupListItem.RingGroup? = null

    /**
     * Built once on first use, so the same listener object is given to registerListener and later
     * to unregisterListener.
     */
    private val ringGroupManagerListener by lazy {
        object : StateListener<RingGroupList> {
            override fun onStateUpdate(state: State<RingGroupList>) {
                dispatcher.dispatch {
                    when (state.name) {
                        // IDLE is handled like LOADING, so a manager that has not loaded yet still
                        // shows the spinner.
                        State.Name.IDLE, State.Name.LOADING -> {
                            view?.showLoading()
                            view?.hideRingGroupList()
                        }

                        State.Name.LOADED -> {
                            // In LOADED the value is assumed to be present; a null value throws
                            // here.
                            val ringGroups = state.value!!.ringGroups
                            val remainingCount = state.value!!.remainingCount
                            // A null list is treated the same as an empty one and shows the empty
                            // warning.
                            if (ringGroups.isNullOrEmpty()) {
                                view?.hideRingGroupList()
                                view?.showEmptyRingGroupListWarning()
                            } else {
                                val ringGroupsItems: MutableList<RingGroupListItem> = ringGroups.map {
                                    RingGroupListItem.RingGroup(it.name)
                                }.toMutableList()
                                // Example: 20 ring groups with remainingCount 5 become 20
                                // RingGroup items followed by one RemainingCount(5) item; a count
                                // of 0 or less adds no trailing item.
                                if (remainingCount > 0) {
                                    ringGroupsItems.add(RingGroupListItem.RemainingCount(remainingCount))
                                }
                                view?.hideLoadingAndErrors()
                                view?.showRingGroups(ringGroupsItems)
                            }
                        }

                        State.Name.ERROR -> {
                            view?.hideRingGroupList()
                            // ERROR is assumed to carry an error; a network error shows the
                            // no-internet message and any other error shows the generic one.
                            val error = state.error!!
                            if (error.isNetwork()) {
                                view?.showNoInternetError()
                            } else {
                                view?.showGenericError()
                            }
                        }

                        else -> {
                            // Do nothing
                        }
                    }
                }
            }
        }
    }

    private val transferManagerListener by lazy {
        object : StateListener<Transfer> {
            override fun onStateUpdate(state: State<Transfer>) {
                dispatcher.dispatch {
                    when (state.name) {
                        State.Name.LOADING -> {
                            // The fade and the button spinner stay until a LOADED or ERROR update
                            // undoes them.
                            view?.applyFadeOutToScreen()
                            view?.showTransferButtonLoading()
                        }

                        State.Name.LOADED -> {
                            val transfer = state.value!!
                            view?.disableFadeOutToScreen()
                            view?.hideTransferButtonLoading()
                            // For a warm transfer, its own state drives the screen: RINGING opens
                            // the on-transfer view, INTERRUPTED shows a disconnect message and
                            // returns to the call view, COMPLETED returns to the call view, and
                            // FAILED stays here with a no-agents message.
                            if (transfer.isWarmTransfer()) {
                                when (transfer.state) {
                                    TransferInformation.State.RINGING -> {
                                        navigator.navigateToOnTransferView()
                                    }
                                    TransferInformation.State.INTERRUPTED -> {
                                        view?.showDisconnectedMessage()
                                        navigator.navigateToOnCallView()
                                    }
                                    TransferInformation.State.COMPLETED -> {
                                        navigator.navigateToOnCallView()
                                    }
                                    TransferInformation.State.FAILED -> {
                                        view?.showNoAgentsAvailableMessage()
                                    }
                                    else -> {
                                        // Do nothing
                                    }
                                }
                            } else {
                                // A blind transfer only reports COMPLETED; any other state leaves
                                // the screen unchanged.
                                if (transfer.state == TransferInformation.State.COMPLETED) {
                                    view?.showTransferSuccessfulMessage()
                                }
                            }
                        }

                        State.Name.ERROR -> {
                            view?.showTransferErrorMessage()
                            view?.disableFadeOutToScreen()
                            view?.hideTransferButtonLoading()
                        }

                        else -> {
                            // Do nothing
                        }
                    }
                }
            }
        }
    }

    override fun addListener(view: RingGroupView) {
        super.addListener(view)
        ringGroupManager.registerListener(ringGroupManagerListener)
        transferManager.registerListener(transferManagerListener)
    }

    override fun removeListener() {
        // Listeners are removed before the base class detaches the view, so no new update is
        // dispatched while the view is being cleared.
        ringGroupManager.unregisterListener(ringGroupManagerListener)
        transferManager.unregisterListener(transferManagerListener)
        super.removeListener()
    }

    fun retry() {
        // Reloads the full list; it does not repeat an earlier name search.
        ringGroupManager.loadRingGroups()
    }

    fun transferToRingGroup() {
        // Only the group's name is passed to the transfer manager.
        ringGroup?.let {
            if (isBlindTransfer) {
                transferManager.blindTransferToRingGroup(it.name)
            } else {
                transferManager.warmTransferToRingGroup(it.name)
            }
        }
    }

    fun onRingGroupSelected(ringGroup: RingGroupListItem.RingGroup) {
        // A later selection replaces the earlier one; the transfer button appears only after the
        // first selection.
        this.ringGroup = ringGroup
        view?.showTransferButton()
    }
}
