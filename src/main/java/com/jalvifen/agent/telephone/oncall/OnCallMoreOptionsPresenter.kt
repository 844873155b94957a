/*
 * Turns recording, transfer and hold state updates into calls on OnCallMoreOptionsView.
 * addListener registers three listeners with the managers, and removeListener unregisters them
 * before clearing the view. Recording and transfer updates are posted through the main dispatcher
 * before they touch the view, while hold updates run on whichever thread delivers them. Transfer
 * and hold status are cached as nullable flags and combined in updateTransferButton, so either one
 * alone can disable the transfer buttons.
 */
package com.jalvifen.agent.telephone.oncall

import androidx.annotation.VisibleForTesting
import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name.ERROR
import com.jalvifen.agent.state.State.Name.IDLE
import com.jalvifen.agent.state.State.Name.LOADED
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.hold.OnHold
import com.jalvifen.agent.telephone.hold.OnHoldManager
import com.jalvifen.agent.telephone.recording.CallRecording
import com.jalvifen.agent.telephone.recording.CallRecordingManager
import com.jalvifen.agent.telephone.transfer.Transfer
import com.jalvifen.agent.telephone.transfer.TransferManager

class OnCallMoreOptionsPresenter(
    private val mainDispatcher: Dispatcher,
    private val callRecordingManager: CallRecordingManager,
    private val transferManager: TransferManager,
    private val onHoldManager: OnHoldManager
) : BasePresenter<OnCallMoreOptionsView>() {

    /**
     * Null until the first matching update arrives; updateTransferButton treats null like false.
     */
    private var isTransferOnGoing: Boolean? = null
    private var isCallOnHold: Boolean? = null

    @VisibleForTesting
    val callRecordingListener = object : StateListener<CallRecording> {
        override fun onStateUpdate(state: State<CallRecording>) {
            mainDispatcher.dispatch {
                when (state.name) {
                    // Only LOADED and IDLE are acted on, and other states leave the button as it
                    // is. For example, isToggleRecordingEnabled true with isRecording false shows
                    // the option wired to start recording.
                    LOADED, IDLE -> with(state.value!!) {
                        if (isToggleRecordingEnabled) {
                            view?.showRecordingOption()
                            if (isRecording) {
                                view?.showRecordingOngoing()
                            } else {
                                view?.showRecordingStopped()
                            }
                        } else {
                            view?.hideRecordingOption()
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    @VisibleForTesting
    val transferListener = object : StateListener<Transfer> {
        override fun onStateUpdate(state: State<Transfer>) {
            mainDispatcher.dispatch {
                when (state.name) {
                    LOADED -> {
                        // A blind transfer never counts as ongoing, so it does not lock the
                        // buttons. A warm transfer with isOnGoingTransfer true sets the flag and
                        // disables both buttons.
                        isTransferOnGoing = if (state.value!!.isBlindTransfer()) false else state.value!!.isOnGoingTransfer
                        updateTransferButton()
                    }
                    IDLE -> with(state.value!!) {
                        // IDLE can only clear the flag; an IDLE state with a transfer still
                        // ongoing keeps the previous value.
                        if (!this.isOnGoingTransfer) {
                            isTransferOnGoing = false
                            updateTransferButton()
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    @VisibleForTesting
    val onHoldListener = object : StateListener<OnHold> {
        override fun onStateUpdate(state: State<OnHold>) {
            // Unlike the other two listeners, this one is not posted through mainDispatcher. ERROR
            // is handled like IDLE and LOADED, and its value's enabled flag is taken as the hold
            // status.
            when (state.name) {
                IDLE, LOADED, ERROR -> {
                    isCallOnHold = state.value!!.enabled
                    updateTransferButton()
                }
                else -> {
                    // Intentionally left empty
                }
            }
        }

    }

    @VisibleForTesting
    fun updateTransferButton() {
        // Example: a transfer flag of false with a hold flag of true disables the buttons, and
        // both flags still null enables them.
        if (isTransferOnGoing == true || isCallOnHold == true) {
            view?.disableTransferButtons()
        } else {
            view?.enableTransferButtons()
        }
    }

    override fun addListener(view: OnCallMoreOptionsView) {
        super.addListener(view)
        callRecordingManager.registerListener(callRecordingListener)
        transferManager.registerListener(transferListener)
        onHoldManager.registerListener(onHoldListener)
    }

    override fun removeListener() {
        callRecordingManager.unregisterListener(callRecordingListener)
        transferManager.unregisterListener(transferListener)
        onHoldManager.unregisterListener(onHoldListener)
        super.removeListener()
    }
}
