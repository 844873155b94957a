/*
 * Shows warm-transfer progress on the on-call screen and reports blind-transfer success.
 * showTransferInfo overrides the base hook and turns each transfer state into view updates, but it
 * skips blind transfers. Blind transfers are handled by a telephone listener instead. addListener
 * registers that listener and removeListener unregisters it. The listener moves each update onto
 * the main dispatcher and shows a success message only when the transfer was blind, was requested
 * by this agent and succeeded. The view is nullable, so each view call does nothing when no view
 * is attached.
 */
package com.jalvifen.agent.telephone.oncall

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.OnCallTransferEvent
import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.base.BaseCallTransferPresenter
import com.jalvifen.agent.telephone.information.NormalCallInformation.TransferInformation
import com.jalvifen.agent.telephone.transfer.TransferManager

class OnCallTransferPresenter(
    transferManager: TransferManager,
    private val telephoneManager: TelephoneManager,
    private val analyticsService: AnalyticsService,
    mainDispatcher: Dispatcher,
    private val navigator: Navigator,
) : BaseCallTransferPresenter<OnCallTransferView>(transferManager, mainDispatcher) {

    override fun showTransferInfo(
        contact: Contact,
        transferState: TransferInformation.State,
        transferDetail: String,
        isBlindTransfer: Boolean
    ) {
        // Blind transfers get no step-by-step progress here; their outcome arrives through
        // telephoneListener.
        if (isBlindTransfer)
            return

        val contactName = formatContactName(contact)
        // On ANSWERED, the contact is put on hold while the agent speaks to the transfer target.
        // On COMPLETED, the contact info is removed. Any state not listed falls into the empty
        // else branch and changes nothing.
        when (transferState) {
            TransferInformation.State.ANSWERED -> {
                view?.setTransferContactOnHold()
                view?.showTransferSpeakingInfo(transferDetail, contactName)
            }
            TransferInformation.State.INTERRUPTED -> view?.showDisconnectedMessage()
            TransferInformation.State.COMPLETED -> {
                view?.hideTransferContactInfo()
                view?.showTransferCompletedInfo(transferDetail, contactName)
            }
            TransferInformation.State.CONFERENCE -> view?.setTransferContactSpeaking()
            else -> {
            }
        }
    }

    fun trackOnCallTransfer() {
        analyticsService.logEvent(OnCallTransferEvent())
    }

    fun navigateToPreTransferView(isBlindTransfer: Boolean) {
        if (isBlindTransfer) navigator.navigateToPreBlindTransferView() else navigator.navigateToPreWarmTransferView()
    }

    /**
     * The order mirrors removeListener: the listener is registered after the base attaches the
     * view and unregistered before the base detaches it.
     */
    override fun addListener(view: OnCallTransferView) {
        super.addListener(view)
        telephoneManager.registerListener(telephoneListener)
    }

    override fun removeListener() {
        telephoneManager.unregisterListener(telephoneListener)
        super.removeListener()
    }

    /**
     * Lazy, so register and unregister get the same instance; a fresh object on each access would
     * leave the registered one attached.
     */
    private val telephoneListener by lazy {
        object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) {
                // Each update is posted to the main dispatcher before the view is touched.
                mainDispatcher.dispatch {
                    if (state.name == State.Name.LOADED) {
                        state.value!!.transfer?.let { transfer ->
                            if (transfer.isBlindTransfer() &&
                                transfer.requestedByMe &&
                                transfer.transferredSuccessfully) {
                                view?.showBlindTransferSuccessMessage()
                            }
                        }
                    }
                }
            }
        }
    }

    fun resetTransfer() {
        transferManager.resetTransfer()
    }
}
