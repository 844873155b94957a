/*
 * Drives the call-transfer screen by turning state updates from the transfer, telephone and
 * speaker managers into view calls and navigation. addListener registers three listeners and
 * removeListener unregisters them and resets the answered flag, so the two calls must be paired.
 * Each listener hands its work to the dispatcher, which then touches the view. User actions
 * (cancel, add contact) record currentAction before calling the transfer manager. Later IDLE,
 * LOADING, LOADED and ERROR updates read that field to choose which buttons and messages apply,
 * and clear it once the action resolves.
 */
package com.jalvifen.agent.telephone.transfer

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.MultipleContact
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.information.NormalCallInformation
import com.jalvifen.agent.telephone.speaker.Speaker
import com.jalvifen.agent.telephone.speaker.SpeakerManager

class TransferPresenter(
    view: TransferView?,
    val dispatcher: Dispatcher,
    private val telephoneManager: TelephoneManager,
    private val transferManager: TransferManager,
    private val speakerManager: SpeakerManager,
    val navigator: Navigator
) : BasePresenter<TransferView>() {

    init {
        this.view = view
    }

    /**
     * Set by onCancelClick and addContactToCall, and cleared by an ERROR update, by the IDLE
     * update after a cancel, or by a CONFERENCE load after adding a contact. While it is null, a
     * LOADING update falls back to the cancel-style feedback.
     */
    var currentAction: Action? = null

    /**
     * Becomes true once a LOADED update reports ANSWERED, so a later INTERRUPTED update can tell a
     * dropped answered transfer from one dropped while still ringing; removeListener resets it for
     * the next attach.
     */
    private var agentHasAnswered = false

    /**
     * Lazy, so each listener is built once and the same instance is passed to both register and
     * unregister.
     */
    private val transferInformationListener by lazy { TransferInformationListener() }
    private val telephoneListener by lazy { TelephoneListener() }
    private val speakerListener by lazy { SpeakerListener() }

    override fun getView(): TransferView? = view

    override fun setView(view: TransferView?) {
        this.view = view
    }

    /**
     * Registers with all three managers only after the base class has attached the view.
     */
    override fun addListener(view: TransferView) {
        super.addListener(view)
        transferManager.registerListener(transferInformationListener)
        telephoneManager.registerListener(telephoneListener)
        speakerManager.registerListener(speakerListener)
    }

    /**
     * Unregisters before detaching so no further updates reach the view, and clears the answered
     * flag so a new session starts fresh.
     */
    override fun removeListener() {
        transferManager.unregisterListener(transferInformationListener)
        telephoneManager.unregisterListener(telephoneListener)
        speakerManager.unregisterListener(speakerListener)
        agentHasAnswered = false
        super.removeListener()
    }

    /**
     * The success message is shown as soon as the finish is requested, without waiting for a state
     * update.
     */
    fun transfer() {
        transferManager.finishTransfer()
        getView()?.showSuccessMessage()
    }

    fun toggleMute() {
        telephoneManager.toggleMute()
    }

    fun toggleSpeaker() {
        speakerManager.toggleSpeaker()
    }

    /**
     * The action is recorded before the request so the IDLE or ERROR update it triggers is
     * attributed to the cancel.
     */
    fun onCancelClick() {
        currentAction = Action.CANCEL_TRANSFER
        transferManager.cancelTransfer()
    }

    fun addContactToCall() {
        currentAction = Action.ADD_CONTACT_TO_TRANSFER
        transferManager.addContactToCall()
    }

    /**
     * Maps a loaded transfer onto the screen; the contact must be non-null or the !! throws. The
     * contact details and the blind/warm label are set for every state, then the transfer state
     * decides the rest.
     */
    internal fun showScreenForLoadedState(transfer: Transfer) {
        val contact = transfer.contact!!
        arrangeContactDetails(contact)
        if (transfer.isBlindTransfer()) {
            getView()?.showBlindTransferLabel()
        } else {
            getView()?.showWarmTransferLabel()
        }
        when (transfer.state) {
            NormalCallInformation.TransferInformation.State.RINGING -> {
                chooseIcon(transfer)
                chooseSubtitleVisibility(transfer)
                getView()?.disableTransferButton()
                getView()?.showRingingMode()
                getView()?.showCallingToLabel(transfer.detail)
                getView()?.setTransferContactOnHold()
                getView()?.disableAddToCallButton()
            }
            NormalCallInformation.TransferInformation.State.ANSWERED -> {
                // Remembered so that a later INTERRUPTED state shows the contact-disconnected
                // message instead of the interrupted-transfer one.
                agentHasAnswered = true
                chooseIcon(transfer)
                getView()?.enableTransferButton()
                getView()?.showAnsweredMode()
                getView()?.showCallingToLabel(transfer.detail)
                getView()?.hideWaitingForAgentSubtitle()
                getView()?.setTransferContactOnHold()
                getView()?.enableAddToCallButton()
            }
            // On failure, returns to the picker screen that matches the destination: a ring group
            // picks the blind or warm pre-transfer screen, and an external number passes the
            // detail back to its entry screen.
            NormalCallInformation.TransferInformation.State.FAILED -> {
                getView()?.showTransferFailedMessage()
                when (transfer.destination) {
                    NormalCallInformation.TransferInformation.Destination.AGENT -> navigator.navigateToPreTransferAgentsListView()
                    NormalCallInformation.TransferInformation.Destination.RING_GROUP -> {
                        if (transfer.isBlindTransfer()) {
                            navigator.navigateToPreBlindTransferView()
                        } else {
                            navigator.navigateToPreWarmTransferView()
                        }
                    }
                    NormalCallInformation.TransferInformation.Destination.EXTERNAL_NUMBER -> navigator.navigateToPreTransferExternalNumberView(
                        transfer.detail
                    )
                    else -> {
                    }
                }
            }
            NormalCallInformation.TransferInformation.State.INTERRUPTED -> {
                getView()?.setTransferContactOnDisconnected()
                getView()?.disableTransferButton()
                getView()?.disableAddToCallButton()
                if (agentHasAnswered) {
                    getView()?.showContactDisconnectedMessage()
                } else {
                    getView()?.showTransferInterruptedContactDisconnectedMessage()
                }
            }
            NormalCallInformation.TransferInformation.State.COMPLETED -> {
                getView()?.showOtherAgentHangUpErrorMessage()
                navigator.navigateToOnCallView()
            }
            // Only acted on while an add-contact request is pending; a CONFERENCE load with any
            // other currentAction changes nothing on screen.
            NormalCallInformation.TransferInformation.State.CONFERENCE -> {
                if (currentAction == Action.ADD_CONTACT_TO_TRANSFER) {
                    getView()?.showConferenceMode(transfer.detail)
                    getView()?.setTransferContactSpeaking()
                    getView()?.hideAddToCallButton()
                    // When the contact has no name, the success message falls back to the phone
                    // number.
                    if (contact.name.empty) {
                        getView()?.showAddToCallSuccessMessage(contact.phoneNumber)
                    } else {
                        getView()?.showAddToCallSuccessMessage(contact.name.full)
                    }
                    getView()?.enableTransferButton()
                    getView()?.enableCancelButton()
                    currentAction = null
                }
            }
            else -> {
            }
        }
    }

    /**
     * Ring groups get their own icon; every other destination shows the agent icon.
     */
    private fun chooseIcon(transfer: Transfer) {
        if (transfer.destination == NormalCallInformation.TransferInformation.Destination.RING_GROUP) {
            getView()?.showTransferToRingGroupIcon()
        } else {
            getView()?.showTransferToAgentIcon()
        }
    }

    /**
     * The waiting-for-agent subtitle applies only to ring-group transfers, where no specific agent
     * is being rung yet.
     */
    private fun chooseSubtitleVisibility(transfer: Transfer) {
        if (transfer.destination == NormalCallInformation.TransferInformation.Destination.RING_GROUP) {
            getView()?.showWaitingForAgentSubtitle()
        } else {
            getView()?.hideWaitingForAgentSubtitle()
        }
    }

    /**
     * Multiple-contact entries and empty contacts show only the phone number; any other contact
     * shows initials and full name.
     */
    private fun arrangeContactDetails(contact: Contact) {
        if (contact is MultipleContact) {
            getView()?.showContactPhoneNumber(contact.phoneNumber)
        } else if (contact.empty) {
            getView()?.showContactPhoneNumber(contact.phoneNumber)
        } else {
            getView()?.showContactNameAndInitials(contact.name.initials, contact.name.full)
        }
    }

    /**
     * Reacts to transfer state changes on the dispatcher, using currentAction to tell cancel
     * feedback from add-contact feedback.
     */
    private inner class TransferInformationListener : StateListener<Transfer> {
        override fun onStateUpdate(state: State<Transfer>) {
            dispatcher.dispatch {
                when (state.name) {
                    State.Name.IDLE -> {
                        // IDLE only matters after a cancel: an external-number transfer returns to
                        // number entry with its detail, and other destinations return to the
                        // on-call view. If the value is null, nothing navigates but the success
                        // message is still shown.
                        if (currentAction == Action.CANCEL_TRANSFER) {
                            state.value?.let {
                                if (it.destination == NormalCallInformation.TransferInformation.Destination.EXTERNAL_NUMBER) {
                                    navigator.navigateToPreTransferExternalNumberView(
                                        it.detail
                                    )
                                } else {
                                    navigator.navigateToOnCallView()
                                }
                            }
                            currentAction = null
                            getView()?.showCancelTransferSuccessMessage()
                        }
                    }
                    State.Name.LOADING -> {
                        // An add-contact request locks all three buttons; otherwise only the
                        // cancel button spins and transfer is disabled.
                        if (currentAction == Action.ADD_CONTACT_TO_TRANSFER) {
                            getView()?.apply {
                                showAddToCallButtonLoading()
                                disableAddToCallButton()
                                disableCancelButton()
                                disableTransferButton()
                            }
                        } else {
                            getView()?.showCancelButtonLoading()
                            getView()?.disableTransferButton()
                        }
                    }
                    State.Name.LOADED -> {
                        // A LOADED update is assumed to carry a value; a null here throws.
                        state.value!!.let {
                            showScreenForLoadedState(it)
                        }
                    }
                    State.Name.ERROR -> {
                        // Re-enables the controls disabled during LOADING for the same action,
                        // then clears currentAction so the next update is not misread.
                        if (currentAction == Action.ADD_CONTACT_TO_TRANSFER) {
                            getView()?.enableAddToCallButton()
                            getView()?.hideToCallButtonLoading()
                            getView()?.enableCancelButton()
                            getView()?.enableTransferButton()
                            getView()?.showAddToCallErrorMessage()
                        } else {
                            getView()?.hideCancelButtonLoading()
                            getView()?.enableTransferButton()
                            getView()?.showCancelTransferErrorMessage()
                        }
                        currentAction = null
                    }
                }
            }
        }
    }

    /**
     * Mirrors the mute state and leaves the transfer screen once the call has finished; non-LOADED
     * updates are ignored.
     */
    private inner class TelephoneListener : StateListener<Telephone> {
        override fun onStateUpdate(state: State<Telephone>) {
            dispatcher.dispatch {
                if (state.name == State.Name.LOADED) {
                    state.value!!.let {
                        if (it.muted) {
                            getView()?.showMutedIconSelected()
                        } else {
                            getView()?.showMutedIconUnselected()
                        }
                        if (it.callFinished) {
                            navigator.navigateToOnCallView()
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors the speaker state into the view; non-LOADED updates are ignored.
     */
    private inner class SpeakerListener : StateListener<Speaker> {
        override fun onStateUpdate(state: State<Speaker>) {
            dispatcher.dispatch {
                if (state.name == State.Name.LOADED) {
                    state.value!!.let {
                        if (it.speakerOn) {
                            getView()?.showSpeakerSelected()
                        } else {
                            getView()?.showSpeakerUnselected()
                        }
                    }
                }
            }
        }
    }

    /**
     * The user action awaiting a transfer-state response.
     */
    enum class Action {
        CANCEL_TRANSFER, ADD_CONTACT_TO_TRANSFER
    }
}
