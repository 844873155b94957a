/*
 * Implemented by the host activity of OnCallMoreOptionsFragment, which throws in onAttach
 * otherwise; its dispatcher and three managers are each read once to build the presenter.
 */
package com.jalvifen.agent.telephone.oncall

import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.hold.OnHoldManager
import com.jalvifen.agent.telephone.recording.CallRecordingManager
import com.jalvifen.agent.telephone.transfer.TransferManager

interface OnCallMoreOptionsViewContainer {

    val mainDispatcher: Dispatcher
    val callRecordingManager: CallRecordingManager
    val transferManager: TransferManager
    val onHoldManager: OnHoldManager
}
