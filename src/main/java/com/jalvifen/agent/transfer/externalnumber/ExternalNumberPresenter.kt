/*
 * Runs the screen that transfers the current call to a typed external number. A call from the view
 * starts a blind or warm transfer through TransferManager, chosen by the isBlindTransfer flag
 * fixed at construction. Results come back through two listeners: transfer updates drive the
 * loading, fade and error feedback and, for warm transfers, the navigation. Telephone updates
 * return to the call screen once the call has finished. Both listeners are registered in
 * addListener and must be removed in removeListener.
 */
package com.jalvifen.agent.transfer.externalnumber

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.information.NormalCallInformation
import com.jalvifen.agent.telephone.transfer.Transfer
import com.jalvifen.agent.telephone.transfer.TransferManager

class ExternalNumberPresenter(
    private val transferManager: TransferManager,
    private val telephoneManager: TelephoneManager,
    private val navigator: Navigator,
    private val dispatcher: Dispatcher,
    private val isBlindTransfer: Boolean
) : BasePresenter<ExternalNumberView>() {

    /**
     * Created lazily on first registration, so the same instance is passed to registerListener and
     * unregisterListener and the later unregister matches it.
     */
    private val transferManagerListener: StateListener<Transfer> by lazy {
        object : StateListener<Transfer> {
            override fun onStateUpdate(state: State<Transfer>) {
                // Each transfer update is posted through the dispatcher before any view method is
                // called.
                dispatcher.dispatch {
                    when (state.name) {
                        State.Name.LOADING -> {
                            view?.apply {
                                applyFadeOutToScreen()
                                showTransferButtonLoading()
                            }
                        }
                        State.Name.LOADED -> {
                            // A LOADED update is expected to carry a Transfer value.
                            val transfer = state.value!!
                            view?.apply {
                                disableFadeOutToScreen()
                                hideTransferButtonLoading()
                            }
                            // The loading feedback is cleared for every LOADED update, but only a
                            // warm transfer goes on to navigate.
                            if (transfer.isWarmTransfer()) {
                                warmTransferExternalNumber(transfer)
                            }
                        }
                        State.Name.ERROR -> {
                            view?.apply {
                                showTransferErrorMessage()
                                disableFadeOutToScreen()
                                hideTransferButtonLoading()
                            }
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Maps the warm transfer's progress to the screen. RINGING opens the on-transfer view.
     * INTERRUPTED shows the disconnected message and returns to the call. COMPLETED returns to the
     * call. FAILED shows the error and stays on this screen. Any other state is ignored.
     */
    private fun warmTransferExternalNumber(transfer: Transfer) {
        when (transfer.state) {
            NormalCallInformation.TransferInformation.State.RINGING -> navigator.navigateToOnTransferView()
            NormalCallInformation.TransferInformation.State.INTERRUPTED -> {
                view?.showDisconnectedMessage()
                navigator.navigateToOnCallView()
            }
            NormalCallInformation.TransferInformation.State.COMPLETED -> navigator.navigateToOnCallView()
            NormalCallInformation.TransferInformation.State.FAILED -> view?.showTransferErrorMessage()
            else -> Unit
        }
    }

    /**
     * Runs without the dispatcher and only navigates, whatever the state name of the update.
     */
    private val telephoneListener = object : StateListener<Telephone> {
        override fun onStateUpdate(state: State<Telephone>) {
            if (state.value?.callFinished == true) {
                navigator.navigateToOnCallView()
            }
        }
    }

    override fun addListener(view: ExternalNumberView) {
        super.addListener(view)
        transferManager.registerListener(transferManagerListener)
        telephoneManager.registerListener(telephoneListener)
    }

    /**
     * The listeners are unregistered before the base class removes the view.
     */
    override fun removeListener() {
        transferManager.unregisterListener(transferManagerListener)
        telephoneManager.unregisterListener(telephoneListener)
        super.removeListener()
    }

    /**
     * The number is forwarded as given, with no checks here.
     */
    fun transferToExternalNumber(number: String) {
        if (isBlindTransfer) {
            transferManager.blindTransferToExternalNumber(number)
        } else {
            transferManager.warmTransferToExternalNumber(number)
        }
    }

    /**
     * Going back opens the pre-transfer screen that matches the transfer type.
     */
    fun navigateToPreTransferView() {
        if (isBlindTransfer) {
            navigator.navigateToPreBlindTransferView()
        } else {
            navigator.navigateToPreWarmTransferView()
        }
    }
}
