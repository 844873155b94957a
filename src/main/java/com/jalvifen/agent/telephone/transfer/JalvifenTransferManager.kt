/*
 * Tracks the transfer state of the agent's current call and starts the warm, blind, cancel,
 * add-contact and finish operations on it. Call information updates and polled transfer updates
 * both go to setTransferState. It builds a Transfer, moves the inherited state machine and pushes
 * the value to the telephone manager. Warm transfers stay in LOADED and take their progress from
 * polling, while blind transfers mark themselves COMPLETED as soon as the service call returns.
 * Most operations run inside dispatcher.dispatch with a second block that records the error and
 * returns to LOADED. Polling needs providerCallId, which only the call information listener
 * registered in setup assigns.
 */
package com.jalvifen.agent.telephone.transfer

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.featureflag.FeatureFlag
import com.jalvifen.agent.featureflag.FeatureFlagManager
import com.jalvifen.agent.featureflag.FeatureFlagRepository
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.information.CallInformation
import com.jalvifen.agent.telephone.information.CallInformationManager
import com.jalvifen.agent.telephone.information.NormalCallInformation
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock

/**
 * The default state is IDLE with no ongoing transfer and no provider agent call id, the same value
 * resetTransfer restores.
 */
class JalvifenTransferManager(
    private val callInformationManager: CallInformationManager,
    internal val telephoneManager: TelephoneManager,
    private val featureFlagManager: FeatureFlagManager,
    private val featureFlagRepository: FeatureFlagRepository,
    private val transferService: TransferService,
    private val pollingTransferService: PollingTransferInformationService,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    currentState: State<Transfer> = State(
        name = Name.IDLE,
        value = Transfer(
            isOnGoingTransfer = false,
            providerAgentCallId = null
        )
    )
) : TransferManager(
    errorFactory = errorFactory,
    currentState = currentState
) {

    companion object {
        const val TAG = "Transfer Manager"
    }

    /**
     * Id of the provider call, used only to start polling; the service calls use
     * providerAgentCallId from the state instead. It is lateinit, so reading it before a LOADED
     * NormalCallInformation has arrived throws UninitializedPropertyAccessException.
     */
    internal lateinit var providerCallId: String

    /**
     * Created once on first use, so every registration in registerAndStartTransferPolling passes
     * the same listener object.
     */
    private val transferInformationListener: PollingTransferInformationListener by lazy {
        object : PollingTransferInformationListener {
            override fun onTransferInformationUpdate(
                transferInformation: NormalCallInformation.TransferInformation,
                contact: Contact,
                providerAgentCallId: String
            ) {
                setTransferState(transferInformation, contact, providerAgentCallId)
            }
        }
    }

    /**
     * Shared sink for call information and polling updates. The new Transfer is built from the
     * incoming data alone, so fields not passed here, such as canceled, are not copied from the
     * current state.
     */
    internal fun setTransferState(
        transferInformation: NormalCallInformation.TransferInformation,
        contact: Contact?,
        providerAgentCallId: String
    ) {
        Woodstock.log(
            TAG,
            LogLevel.TRACE,
            "Transfer Information received: $transferInformation"
        )

        // A null state counts as not final, so polling continues; COMPLETED, FAILED or INTERRUPTED
        // give false.
        val shouldPollingContinue = checkStateNotFinal(transferInformation.state)

        val transferValue = Transfer(
            isOnGoingTransfer = shouldPollingContinue,
            providerAgentCallId = providerAgentCallId,
            requestedByMe = transferInformation.requestedByMe,
            contact = contact,
            type = transferInformation.type,
            detail = transferInformation.detail,
            state = transferInformation.state,
            destination = transferInformation.destination
        )

        // The state moves to LOADED before the telephone manager hears of the new value, and a
        // final state still passes through LOADED before reaching IDLE below.
        moveToLoaded(transferValue)
        telephoneManager.updateTransferData(transferValue)

        // On a final state, go to IDLE but keep the last transfer details, with isOnGoingTransfer
        // cleared, and stop polling.
        if (!shouldPollingContinue) {
            moveToIdle(currentState.value!!.copy(isOnGoingTransfer = false))
            stopAndUnregisterTransferPolling()
        }
    }

    /**
     * Read again on every call, so starting polling follows the flag's value at that moment.
     * Stopping does not read it, so polling always stops.
     */
    internal fun hasPollingFeatureFlagEnabled() = featureFlagManager.getFeatureFlagValue(
        featureName = featureFlagRepository.callInformationPollingFlag()
    )

    override fun setup() {
        // Only logs the flag value once flags load; it neither starts nor stops polling, since the
        // flag is read again at each start.
        featureFlagManager.registerListener(object : StateListener<List<FeatureFlag>> {
            override fun onStateUpdate(state: State<List<FeatureFlag>>) {
                dispatcher.dispatch {
                    if (state.name == Name.LOADED) {
                        Woodstock.log(
                            TAG,
                            LogLevel.TRACE,
                            "Polling Feature Flag enabled: ${hasPollingFeatureFlagEnabled()}"
                        )
                    }
                }
            }
        })

        callInformationManager.registerListener(object : StateListener<CallInformation> {
            override fun onStateUpdate(state: State<CallInformation>) {
                dispatcher.dispatch {
                    if (state.name == Name.LOADED) {
                        // A LOADED state is expected to carry a value; call information of any
                        // other subtype leaves the transfer untouched.
                        val callInformation = state.value!!

                        if (callInformation is NormalCallInformation) {

                            // Stored before anything else so that registerAndStartTransferPolling
                            // below can read it.
                            this@JalvifenTransferManager.providerCallId = callInformation.providerCallId

                            val currentTransferValue = currentState.value!!

                            if (callInformation.transferInformation != null) {

                                // The check uses the current transfer state, not the incoming one.
                                // Example: after a transfer reached COMPLETED, a later update that
                                // still carries transfer information is skipped. After
                                // cancelTransfer set canceled for agent call id A, an update for A
                                // is skipped, but one for id B is handled.
                                if (checkStateNotFinal(currentTransferValue.state) && !isTransferCanceled(
                                        currentTransferValue,
                                        callInformation
                                    )
                                ) {
                                    // Polling starts before the state is set, so if the incoming
                                    // state is already final, setTransferState stops it again
                                    // right away. The incoming providerAgentCallId must be
                                    // non-null here.
                                    registerAndStartTransferPolling()
                                    setTransferState(
                                        transferInformation = callInformation.transferInformation,
                                        contact = callInformation.contact,
                                        providerAgentCallId = callInformation.providerAgentCallId!!
                                    )

                                } else {
                                    Woodstock.log(
                                        TAG,
                                        LogLevel.TRACE,
                                        "Skip new state emission. Transfer is either at a final state" +
                                                "=${currentTransferValue.state} or was canceled=${isTransferCanceled(
                                                    currentTransferValue,
                                                    callInformation
                                                )}"
                                    )
                                }

                            } else {
                                // No transfer on the call: the value is replaced by a new Transfer
                                // built only from this call information, with requestedByMe false
                                // and no ongoing transfer.
                                val transferValue = Transfer(
                                    isOnGoingTransfer = false,
                                    providerAgentCallId = callInformation.providerAgentCallId,
                                    requestedByMe = false,
                                    contact = callInformation.contact
                                )
                                moveToIdle(transferValue)
                                // Called without a value here, unlike setTransferState, which
                                // passes the new Transfer.
                                telephoneManager.updateTransferData()
                            }

                            Woodstock.log(
                                TAG,
                                LogLevel.TRACE,
                                "Call information loaded successfully"
                            )
                        }
                    } else if (state.name == Name.IDLE && currentState.name == Name.LOADED) {
                        moveToIdle(currentState.value)
                    }
                }
            }
        })
    }

    /**
     * True only when the current transfer was canceled and the new information belongs to the same
     * agent call. Example: canceled on id A with new id A gives true; new id B gives false.
     */
    internal fun isTransferCanceled(
        transferValue: Transfer,
        newCallInformation: CallInformation
    ) = transferValue.canceled &&
            transferValue.providerAgentCallId == newCallInformation.providerAgentCallId

    /**
     * Null counts as not final. Null is the state right after a warm or blind transfer request
     * clears it, so such a transfer keeps receiving updates.
     */
    internal fun checkStateNotFinal(state: NormalCallInformation.TransferInformation.State?) =
        state != NormalCallInformation.TransferInformation.State.FAILED &&
                state != NormalCallInformation.TransferInformation.State.INTERRUPTED &&
                state != NormalCallInformation.TransferInformation.State.COMPLETED

    override fun warmTransferToRingGroup(name: String) {
        // Warm transfers stay in LOADED with isOnGoingTransfer set. Their progress then comes from
        // polling, which starts only after the service call succeeds.
        dispatcher.dispatch({
            // LOADING is entered before the agent call id is read, so a missing id throws after
            // the state has already changed.
            moveToLoading()

            val providerAgentCallId = currentState.value!!.providerAgentCallId!!

            transferService.warmTransferToRingGroup(
                agentCallId = providerAgentCallId,
                ringGroupName = name
            )

            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Successfully warm transferred to Ring Group"
            )

            // Clearing state and canceled removes leftovers from an earlier transfer, so
            // checkStateNotFinal and isTransferCanceled let call information updates for this
            // transfer through.
            moveToLoaded(
                currentState.value!!.copy(isOnGoingTransfer = true, state = null, canceled = false)
            )

            registerAndStartTransferPolling()
        }, { throwable ->
            Woodstock.log(
                TAG,
                LogLevel.ERROR,
                "Failed to warm transfer to Ring Group: $throwable"
            )

            // The error is recorded first, then the state returns to LOADED; no polling starts on
            // failure.
            moveToError(throwable)

            moveToLoaded()
        })
    }

    /**
     * Blind transfers are shown optimistically. The telephone manager gets the requested transfer
     * before the service call, and no polling is started for them.
     */
    override fun blindTransferToRingGroup(name: String) {
        dispatcher.dispatch({
            val transferValue = currentState.value!!.copy(
                isOnGoingTransfer = true,
                requestedByMe = true,
                type = "blind",
                state = null,
                destination = NormalCallInformation.TransferInformation.Destination.RING_GROUP
            )

            moveToLoading(transferValue)
            telephoneManager.updateTransferData(transferValue)

            // Needs both a provider agent call id and a contact. Either being null throws before
            // the service is called but after the telephone manager was told of the transfer.
            transferService.blindTransferToRingGroup(
                currentState.value!!.providerAgentCallId!!,
                name,
                currentState.value!!.contact!!.callId
            )

            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Successfully blind transferred to Ring Group"
            )

            // Success is taken as COMPLETED at once. The state passes through LOADED with this
            // value, then IDLE, and only then does the telephone manager receive it.
            val transferValueCompleted = currentState.value!!.copy(
                state = NormalCallInformation.TransferInformation.State.COMPLETED,
                canceled = false
            )

            moveToLoaded(transferValueCompleted)
            moveToIdle()
            telephoneManager.updateTransferData(transferValueCompleted)


        }, { throwable ->
            Woodstock.log(
                TAG,
                LogLevel.ERROR,
                "Failed to blind transfer to Ring Group: $throwable"
            )

            // The FAILED value goes with the error; afterwards the state returns to LOADED and the
            // telephone manager is updated without a value.
            val transferValue = currentState.value!!.copy(
                isOnGoingTransfer = false,
                state = NormalCallInformation.TransferInformation.State.FAILED
            )

            moveToError(throwable, transferValue)

            moveToLoaded()
            telephoneManager.updateTransferData()
        })
    }

    /**
     * Same flow as warmTransferToRingGroup, with an agent as the destination.
     */
    override fun warmTransferToAgent(agentId: String) {
        dispatcher.dispatch({
            moveToLoading()

            val providerAgentCallId = currentState.value!!.providerAgentCallId!!

            transferService.warmTransferToAgent(
                agentCallId = providerAgentCallId,
                agentId = agentId
            )

            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Successfully warm transferred to agent"
            )

            moveToLoaded(
                currentState.value!!.copy(isOnGoingTransfer = true, state = null, canceled = false)
            )

            registerAndStartTransferPolling()
        }, { throwable ->
            Woodstock.log(
                TAG,
                LogLevel.ERROR,
                "Failed to warm transferred to Agent: $throwable"
            )

            moveToError(throwable)

            moveToLoaded()
        })
    }

    /**
     * Same flow as blindTransferToRingGroup, with an agent as the destination.
     */
    override fun blindTransferToAgent(agentId: String) {
        dispatcher.dispatch({

            val transferValue = currentState.value!!.copy(
                isOnGoingTransfer = true,
                requestedByMe = true,
                type = "blind",
                state = null,
                destination = NormalCallInformation.TransferInformation.Destination.AGENT
            )

            moveToLoading(transferValue)
            telephoneManager.updateTransferData(transferValue)

            // Unlike the other blind transfers, the ids come from transferValue, the copy of the
            // state taken before moveToLoading.
            transferService.blindTransferToAgent(
                transferValue.providerAgentCallId!!,
                agentId,
                transferValue.contact!!.callId
            )

            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Successfully blind transferred to Agent"
            )

            val transferValueCompleted = currentState.value!!.copy(
                state = NormalCallInformation.TransferInformation.State.COMPLETED,
                canceled = false
            )

            moveToLoaded(transferValueCompleted)
            moveToIdle()
            telephoneManager.updateTransferData(transferValueCompleted)

        }, { throwable ->
            Woodstock.log(
                TAG,
                LogLevel.ERROR,
                "Failed to blind transferred to Agent: $throwable"
            )

            val transferValue = currentState.value!!.copy(
                isOnGoingTransfer = false,
                state = NormalCallInformation.TransferInformation.State.FAILED
            )

            moveToError(throwable, transferValue)

            moveToLoaded()
            telephoneManager.updateTransferData()


        })
    }

    /**
     * Same flow as warmTransferToRingGroup, with an external number as the destination.
     */
    override fun warmTransferToExternalNumber(externalNumber: String) {
        dispatcher.dispatch({
            moveToLoading()

            val providerAgentCallId = currentState.value!!.providerAgentCallId!!

            transferService.warmTransferToExternalNumber(
                agentCallId = providerAgentCallId,
                externalNumber = externalNumber
            )

            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Successfully warm transferred to External number"
            )

            moveToLoaded(
                currentState.value!!.copy(isOnGoingTransfer = true, state = null, canceled = false)
            )

            registerAndStartTransferPolling()

        }, { throwable ->
            Woodstock.log(
                TAG,
                LogLevel.ERROR,
                "Failed to warm transferred to External number: $throwable"
            )

            moveToError(throwable)

            moveToLoaded()
        })
    }

    /**
     * Same flow as blindTransferToRingGroup, with an external number as the destination.
     */
    override fun blindTransferToExternalNumber(externalNumber: String) {
        dispatcher.dispatch({
            val transferValue = currentState.value!!.copy(
                isOnGoingTransfer = true,
                requestedByMe = true,
                type = "blind",
                state = null,
                destination = NormalCallInformation.TransferInformation.Destination.EXTERNAL_NUMBER
            )

            moveToLoading(transferValue)
            telephoneManager.updateTransferData(transferValue)

            transferService.blindTransferToExternalNumber(
                currentState.value!!.providerAgentCallId!!,
                externalNumber,
                currentState.value!!.contact!!.callId
            )

            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Successfully blind transferred to External Number"
            )

            val transferValueCompleted = currentState.value!!.copy(
                state = NormalCallInformation.TransferInformation.State.COMPLETED,
                canceled = false
            )

            moveToLoaded(transferValueCompleted)
            moveToIdle()
            telephoneManager.updateTransferData(transferValueCompleted)

        }, { throwable ->
            Woodstock.log(
                TAG,
                LogLevel.ERROR,
                "Failed to blind transferred to External Number: $throwable"
            )

            val transferValue = currentState.value!!.copy(
                isOnGoingTransfer = false,
                state = NormalCallInformation.TransferInformation.State.FAILED
            )

            moveToError(throwable, transferValue)

            moveToLoaded()

            telephoneManager.updateTransferData()
        })
    }

    override fun cancelTransfer() {
        dispatcher.dispatch({
            // The id is read before LOADING, so a null id throws while the state is still
            // unchanged.
            val providerAgentCallId = currentState.value!!.providerAgentCallId!!

            moveToLoading()

            transferService.cancelTransfer(providerAgentCallId)

            // Polling stops only after the service call returns; if it throws, polling keeps
            // running and the state goes back to LOADED.
            stopAndUnregisterTransferPolling()

            // Setting canceled makes isTransferCanceled skip later call information for this agent
            // call id. A transfer the call information still reports then does not restart
            // polling.
            val transferValue = currentState.value!!.copy(
                isOnGoingTransfer = false,
                canceled = true,
            )

            moveToIdle(transferValue)

            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Transfer canceled successfully"
            )
        }, { throwable ->
            Woodstock.log(
                TAG,
                LogLevel.ERROR,
                "Error canceling transfer: $throwable"
            )
            moveToError(throwable)
            moveToLoaded()
        })
    }

    override fun addContactToCall() {
        dispatcher.dispatch({
            val providerAgentCallId = currentState.value!!.providerAgentCallId!!
            moveToLoading()

            transferService.addContactToCall(providerAgentCallId)

            // Returns to IDLE without a value and without updating the telephone manager; polling
            // is not stopped here.
            moveToIdle()

            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Transfer: added contact to call successfully"
            )

        }, { throwable ->
            Woodstock.log(
                TAG,
                LogLevel.ERROR,
                "Error adding contact to transfer: $throwable"
            )

            moveToError(throwable)

            moveToLoaded()
        })
    }

    /**
     * Runs directly on the caller rather than through the dispatcher. Polling stops first, so a
     * later polled update cannot call setTransferState and move the state back to LOADED after the
     * hang-up.
     */
    override fun finishTransfer() {
        stopAndUnregisterTransferPolling()

        // Keeps the last transfer details for the telephone manager and the IDLE state, with only
        // isOnGoingTransfer cleared.
        val transferValue = currentState.value!!.copy(isOnGoingTransfer = false)
        telephoneManager.updateTransferData(transferValue)
        telephoneManager.hangUp()
        moveToIdle(transferValue)
        Woodstock.log(
            TAG,
            LogLevel.TRACE,
            "Transfer successfully finished"
        )
    }

    override fun resetTransfer() {
        Woodstock.log(
            TAG,
            LogLevel.TRACE,
            "Resetting transfers state machine to initial state"
        )
        // Same value as the constructor default. It clears providerAgentCallId, so the transfer
        // operations that read it throw until call information or polling sets it again.
        val transfer = Transfer(
            isOnGoingTransfer = false,
            providerAgentCallId = null
        )
        moveToIdle(transfer)
        telephoneManager.updateTransferData(transfer)
    }

    internal fun registerAndStartTransferPolling() {
        // Does nothing when the flag is off, so warm transfers then receive no progress updates.
        // The listener is registered before polling starts.
        if (hasPollingFeatureFlagEnabled()) {
            pollingTransferService.registerTransferInformationListener(transferInformationListener)
            pollingTransferService.startTransferInformationPolling(this.providerCallId)
        }
    }

    /**
     * Called whether or not the flag is on. It is reached from setTransferState on a final state,
     * from cancelTransfer and from finishTransfer.
     */
    private fun stopAndUnregisterTransferPolling() {
        pollingTransferService.stopTransferInformationPolling()
        pollingTransferService.unRegisterTransferInformationListener()
    }
}
